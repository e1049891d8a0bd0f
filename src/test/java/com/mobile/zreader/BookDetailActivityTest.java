/*
 * Robolectric test of the detail screen reached from the home list. After opening the first home
 * book, it checks each text field, waits for two recommended covers and checks the second one's
 * URL. It then checks that the read button starts BookActivity with the same book and that the
 * back image finishes the detail activity.
 */
package com.mobile.zreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.zreader.data.BookInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BookDetailActivityTest {

	private static String text(BookDetailActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void aHomeBookShowsItsFieldsAndRecommendedCoversBackClosesAndReadOpensTheReader() throws Exception {
		// Started and stopped inside the test, with stop in finally, so the server stops even when
		// an assertion fails.
		HttpServer server = BookServer.start();
		try {
			ListView list = (ListView) BookServer.launch().findViewById(R.id.book_listview);
			BookServer.waitFor(() -> list.getChildCount() == 3);
			list.getChildAt(0).performClick();
			BookDetailActivity detail = BookServer.next(BookDetailActivity.class);

			assertEquals("剑影江湖", text(detail, R.id.detail_tv_name));
			assertEquals("林青", text(detail, R.id.detail_tv_author));
			assertEquals("12800" + detail.getString(R.string.readNumber), text(detail, R.id.detail_tv_number));
			assertEquals("连载中", text(detail, R.id.detail_tv_state));
			assertEquals("一位落魄剑客在江湖风雨中寻找失落的剑谱，也寻找自己。", text(detail, R.id.detail_tv_summary));
			GridView recommend = (GridView) detail.findViewById(R.id.detail_gv_recommend);
			// Two cells means the book's recommend covers were two parts joined by "=="; item 1 is
			// the second part.
			BookServer.waitFor(() -> recommend.getChildCount() == 2);
			assertEquals("http://books.example:8089/novel/covers/4.png",
					((BookInfo) recommend.getAdapter().getItem(1)).getBookCover());

			detail.findViewById(R.id.detail_btn_read).performClick();
			// The read button's intent is taken from the application shadow. Its target,
			// BookActivity, is only checked here, not run, so no download starts.
			Intent read = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(BookActivity.class.getName(), read.getComponent().getClassName());
			assertEquals("剑影江湖", ((BookInfo) read.getParcelableExtra("book_info")).getBookName());
			// detail_iv_back calls finish, which Robolectric shows through isFinishing.
			detail.findViewById(R.id.detail_iv_back).performClick();
			assertTrue(detail.isFinishing());
		} finally {
			server.stop(0);
		}
	}
}
