/*
 * Exercises the category tab against three servers: the stub files, one that answers every path
 * with an empty JSON array, and one that holds each answer until the activity is destroyed.
 * Requests are judged finished from the dialogs that were shown.
 */
package com.mobile.zreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.zreader.utils.LoadRemoteData;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

	private static String cell(GridView grid, int position) {
		return ((TextView) grid.getChildAt(position).findViewById(R.id.gItem_title)).getText().toString();
	}

	private static void openCategories(Activity activity) throws Exception {
		((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("sort_book");
		// The category list only appears once the tab switch has run on the main looper.
		BookServer.waitFor(() -> activity.findViewById(R.id.category_listview) != null);
	}

	/** Waits until the home and category requests have both been answered. */
	private static void waitForBothAnswers() throws Exception {
		// Two dialogs are expected, and both closed means both requests have finished; waiting on
		// one alone could pass before the other answer.
		BookServer.waitFor(() -> ShadowDialog.getShownDialogs().size() == 2
				&& ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void groupsShowTheirPaddedCategoriesAndATapOpensTheNovelList() throws Exception {
		HttpServer server = BookServer.start();
		try {
			MainActivity activity = BookServer.launch();
			openCategories(activity);
			ListView list = (ListView) activity.findViewById(R.id.category_listview);
			BookServer.waitFor(() -> list.getChildCount() == 2);
			// The list URL pattern stored under NovelListServiceBase; its {0} takes the category
			// id.
			assertEquals("http://books.example:8089/novel/c{0}.json",
					LoadRemoteData.getDataUrl(activity, "NovelListServiceBase"));

			View boys = list.getChildAt(0);
			assertEquals("男生频道", ((TextView) boys.findViewById(R.id.cItem_tv_title)).getText().toString());
			GridView grid = (GridView) boys.findViewById(R.id.cItem_gridview);
			// The first group's grid has six cells, and cells after its last category are blank;
			// the second group has three.
			assertEquals(6, grid.getAdapter().getCount());
			assertEquals("历史", cell(grid, 3));
			assertEquals("", cell(grid, 4));
			assertEquals(3, ((GridView) list.getChildAt(1).findViewById(R.id.cItem_gridview)).getAdapter().getCount());

			// A blank cell starts nothing; cell 1 opens the novel list with that category's title
			// and id.
			grid.getChildAt(5).performClick();
			assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity());
			grid.getChildAt(1).performClick();
			NovelListActivity novels = BookServer.next(NovelListActivity.class);
			assertEquals("武侠", novels.getIntent().getStringExtra("title"));
			assertEquals(2, novels.getIntent().getIntExtra("id", 0));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void aTopLevelArrayLeavesTheHomeAndCategoryListsEmpty() throws Exception {
		HttpServer server = BookServer.start(exchange -> {
			// Length 2 matches the two bytes of "[]"; home and categories both get this same
			// array.
			exchange.sendResponseHeaders(200, 2);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write("[]".getBytes());
			}
		});
		try {
			MainActivity activity = BookServer.launch();
			ListView home = (ListView) activity.findViewById(R.id.book_listview);
			openCategories(activity);
			waitForBothAnswers();
			assertEquals(0, home.getCount());
			assertEquals(0, ((ListView) activity.findViewById(R.id.category_listview)).getCount());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void leavingBeforeTheServerAnswersNeitherCrashesNorShowsAToast() throws Exception {
		HttpHandler error = exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		};
		// One pass answers with a 500 status and one with the stub files, so both the failure and
		// the success path arrive after the activity is gone.
		for (HttpHandler answer : new HttpHandler[] { error, BookServer.STUBS }) {
			CountDownLatch left = new CountDownLatch(1);
			// Each request blocks on the latch until the activity has been destroyed.
			HttpServer server = BookServer.start(exchange -> {
				try {
					left.await();
				} catch (InterruptedException e) {
					throw new IOException(e);
				}
				answer.handle(exchange);
			});
			try {
				// Clears the previous pass's dialogs and toasts, so the dialog count and the toast
				// check see only this pass.
				ShadowDialog.reset();
				ShadowToast.reset();
				ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
				openCategories(main.get());
				main.pause().stop().destroy();
				left.countDown();
				waitForBothAnswers();
				assertNull(ShadowToast.getLatestToast());
			} finally {
				server.stop(0);
			}
		}
	}
}
