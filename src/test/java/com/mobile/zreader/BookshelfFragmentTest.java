/*
 * Drives the bookshelf tab over rows put into the bookshelf content provider. setUp inserts three
 * books whose cover and text URLs point at the test server, launches the app, switches to the
 * shelf tab and waits for three cells. Tests read cell text, tap cells through the grid's
 * item-click path and use edit mode with its select-all and done buttons. After each deletion they
 * compare the grid with a fresh row count from the provider.
 */
package com.mobile.zreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.zreader.data.BookInfo;
import com.mobile.zreader.provider.BookStore.BookshelfColumns;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookshelfFragmentTest {

	private static final String BASE = "http://books.example:8089/novel/";
	/**
	 * Names in insert order; the tests expect grid position i to show NAMES[i].
	 */
	private static final String[] NAMES = { "剑影江湖", "星海归途", "长街灯火" };

	private HttpServer mServer;
	private MainActivity mActivity;
	private GridView mGrid;

	private ContentResolver resolver() {
		return RuntimeEnvironment.getApplication().getContentResolver();
	}

	@Before
	public void setUp() throws Exception {
		mServer = BookServer.start();
		// Row i gets cover and text files numbered i + 1 and a read number of 100 * i, so the
		// third row (i = 2) has 3.png, 3.txt and 200, as the detail test expects.
		for (int i = 0; i < NAMES.length; i++) {
			ContentValues values = new ContentValues();
			values.put(BookshelfColumns.NAME, NAMES[i]);
			values.put(BookshelfColumns.AUTHOR, "作者" + i);
			values.put(BookshelfColumns.BOOK_COVER, BASE + "covers/" + (i + 1) + ".png");
			values.put(BookshelfColumns.URL, BASE + "books/" + (i + 1) + ".txt");
			values.put(BookshelfColumns.READ_NUMBER, 100 * i);
			values.put(BookshelfColumns.READ_PERCENT, 0);
			resolver().insert(BookshelfColumns.CONTENT_URI, values);
		}
		mActivity = BookServer.launch();
		((FragmentTabHost) mActivity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("book_rack");
		// The shelf grid only exists once the tab switch has run on the main looper; the second
		// wait then lets the rows load into three cells.
		BookServer.waitFor(() -> mActivity.findViewById(R.id.bookshelf_gridview) != null);
		mGrid = (GridView) mActivity.findViewById(R.id.bookshelf_gridview);
		BookServer.waitFor(() -> mGrid.getChildCount() == 3);
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private String name(int position) {
		return ((TextView) mGrid.getChildAt(position).findViewById(R.id.book_name)).getText().toString();
	}

	private void tap(int position) {
		// Goes through the grid's item-click listener with the cell's own view and id, as a real
		// tap would.
		mGrid.performItemClick(mGrid.getChildAt(position), position, mGrid.getItemIdAtPosition(position));
	}

	private boolean checked(int position) {
		return ((CheckBox) mGrid.getChildAt(position).findViewById(R.id.bookshelf_checkbox)).isChecked();
	}

	/**
	 * Counts rows in the provider itself, apart from what the grid shows.
	 */
	private int rows() {
		Cursor cursor = resolver().query(BookshelfColumns.CONTENT_URI, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void theShelfShowsOneCellPerRowWithItsNameAndCover() throws Exception {
		for (int i = 0; i < NAMES.length; i++) {
			assertEquals(NAMES[i], name(i));
		}
		ImageView cover = (ImageView) mGrid.getChildAt(2).findViewById(R.id.book_cover);
		BookServer.waitFor(() -> cover.getDrawable() != null);
	}

	@Test
	public void doneDeletesTheMarkedRowsAndSelectAllThenDoneDeletesEveryRow() throws Exception {
		mActivity.findViewById(R.id.bookshelf_edit).performClick();
		assertEquals(View.VISIBLE, mActivity.findViewById(R.id.bookshelf_manager_operation).getVisibility());
		tap(1);
		assertTrue(checked(1));
		mActivity.findViewById(R.id.bookshelf_edit_done).performClick();
		// Cells 0 and 1 then show the first and third names, so only the marked row was deleted.
		BookServer.waitFor(() -> mGrid.getChildCount() == 2);
		assertEquals(2, rows());
		assertEquals(NAMES[0], name(0));
		assertEquals(NAMES[2], name(1));

		mActivity.findViewById(R.id.bookshelf_edit).performClick();
		mActivity.findViewById(R.id.bookshelf_select_all).performClick();
		mActivity.findViewById(R.id.bookshelf_edit_done).performClick();
		BookServer.waitFor(() -> mGrid.getChildCount() == 0);
		assertEquals(0, rows());
	}

	@Test
	public void aMarkSurvivesARebindAndARowUncheckedAfterSelectAllIsKept() throws Exception {
		mActivity.findViewById(R.id.bookshelf_edit).performClick();
		tap(1);
		// A rebind, as when the row scrolls out of view and back, keeps its mark.
		((BaseAdapter) mGrid.getAdapter()).notifyDataSetChanged();
		// Waits for the layout pass the rebind requests, so checked(1) reads the rebound cell.
		BookServer.waitFor(() -> !mGrid.isLayoutRequested());
		assertTrue(checked(1));
		// Unmarks the row again, so select-all starts with nothing marked.
		tap(1);

		mActivity.findViewById(R.id.bookshelf_select_all).performClick();
		BookServer.waitFor(() -> checked(0) && checked(1) && checked(2));
		// Select-all marked all three; unmarking cell 0 leaves two rows to delete, so only the
		// first name stays.
		tap(0);
		mActivity.findViewById(R.id.bookshelf_edit_done).performClick();
		BookServer.waitFor(() -> mGrid.getChildCount() == 1);
		assertEquals(1, rows());
		assertEquals(NAMES[0], name(0));
	}

	@Test
	public void outOfEditATapOpensTheDetailWithTheRowsFields() throws Exception {
		// Out of edit mode the same item click starts the detail activity instead of marking the
		// cell.
		tap(2);
		BookDetailActivity detail = BookServer.next(BookDetailActivity.class);
		BookInfo book = detail.getIntent().getParcelableExtra("book_info");
		assertEquals(NAMES[2], book.getBookName());
		assertEquals("作者2", book.getAuthor());
		assertEquals(BASE + "covers/3.png", book.getBookCover());
		assertEquals(BASE + "books/3.txt", book.getBookUrl());
		assertEquals(200, book.getReadNumber());
	}
}
