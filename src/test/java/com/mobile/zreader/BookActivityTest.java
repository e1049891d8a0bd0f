/*
 * Robolectric tests of the reader against a local HttpServer from BookServer, started before each
 * test and stopped after it. The first test follows the app's path: home list, second book,
 * detail, read button, reader. It checks the shown text, opens the reader again for the same book,
 * then switches to the book_rack tab and expects exactly one shelf entry. The second test opens
 * the reader on a source URL the server lacks and expects the network-error toast and an empty
 * bookshelf.
 */
package com.mobile.zreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.Cursor;
import android.support.v4.app.FragmentTabHost;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.zreader.data.BookInfo;
import com.mobile.zreader.provider.BookStore.BookshelfColumns;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BookActivityTest {

	private HttpServer mServer;

	@Before
	public void setUp() throws Exception {
		// A fresh server per test; tearDown stops it with no delay.
		mServer = BookServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	/**
	 * Starts another BookActivity on the given intent and returns its page text once it appears.
	 * It is used to open the same book a second time.
	 */
	private static String read(Intent intent) throws Exception {
		BookActivity reader = Robolectric.buildActivity(BookActivity.class, intent).setup().get();
		LinearLayout page = (LinearLayout) reader.findViewById(R.id.read_ll_pageWidget);
		BookServer.waitFor(() -> page.getChildCount() > 0);
		return ((TextView) page.getChildAt(0)).getText().toString();
	}

	@Test
	public void theBooksTextIsShownAndTheBookIsOnTheShelfOnceHoweverOftenOpened() throws Exception {
		MainActivity main = BookServer.launch();
		ListView list = (ListView) main.findViewById(R.id.book_listview);
		// Three home entries. Index 1 is the one whose text starts with 星海归途 and whose name the
		// shelf shows below.
		BookServer.waitFor(() -> list.getChildCount() == 3);
		list.getChildAt(1).performClick();
		BookServer.next(BookDetailActivity.class).findViewById(R.id.detail_btn_read).performClick();
		BookActivity reader = BookServer.next(BookActivity.class);
		LinearLayout page = (LinearLayout) reader.findViewById(R.id.read_ll_pageWidget);
		BookServer.waitFor(() -> page.getChildCount() > 0);
		assertTrue(((TextView) page.getChildAt(0)).getText().toString().contains("导航屏上的星图忽然熄灭"));
		// This second opening runs addToBookshelf again. The count of 1 below therefore proves the
		// update-by-name path rather than a second insert.
		assertTrue(read(reader.getIntent()).startsWith("星海归途"));

		((FragmentTabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("book_rack");
		// The bookshelf fragment's views exist only once the tab switch is processed, so the test
		// waits before looking up the grid.
		BookServer.waitFor(() -> main.findViewById(R.id.bookshelf_gridview) != null);
		GridView shelf = (GridView) main.findViewById(R.id.bookshelf_gridview);
		BookServer.waitFor(() -> shelf.getChildCount() > 0);
		assertEquals(1, shelf.getAdapter().getCount());
		assertEquals("星海归途", ((TextView) shelf.getChildAt(0).findViewById(R.id.book_name)).getText().toString());
	}

	@Test
	public void aSourceThatTheServerLacksShowsTheErrorAndShelvesNothing() throws Exception {
		// The server lacks book 9's source, so the download yields no text.
		BookInfo book = new BookInfo("无此书", "佚名", "", "", "", "http://books.example:8089/novel/books/9.txt");
		Robolectric.buildActivity(BookActivity.class, new Intent(RuntimeEnvironment.getApplication(),
				BookActivity.class).putExtra("book_info", book)).setup();
		BookServer.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(R.string.toast_net_err),
				ShadowToast.getTextOfLatestToast());
		// No projection or selection returns every row; a count of 0 means nothing was shelved.
		Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver()
				.query(BookshelfColumns.CONTENT_URI, null, null, null, null);
		assertEquals(0, cursor.getCount());
		cursor.close();
	}
}
