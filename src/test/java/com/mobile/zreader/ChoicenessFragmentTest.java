/*
 * Checks the home tab against the test server: three books fill both the list and the cover strip,
 * and a row shows name, type, summary and a two-coloured read count. A tap on a row or a cover
 * opens the detail for that book. A second test checks the toast for an error status and for no
 * server at all, and that the wait dialog closes either way.
 */
package com.mobile.zreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.zreader.data.BookInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChoicenessFragmentTest {

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static void assertOpensDetailOf(String name) {
		BookDetailActivity detail = BookServer.next(BookDetailActivity.class);
		BookInfo book = detail.getIntent().getParcelableExtra("book_info");
		assertEquals(name, book.getBookName());
	}

	@Test
	public void homeListsTheBooksAndTheirCoversAndATapOpensTheDetail() throws Exception {
		HttpServer server = BookServer.start();
		try {
			MainActivity activity = BookServer.launch();
			ListView list = (ListView) activity.findViewById(R.id.book_listview);
			LinearLayout covers = (LinearLayout) activity.findViewById(R.id.linearLayout);
			BookServer.waitFor(() -> list.getChildCount() == 3);
			assertEquals(3, covers.getChildCount());

			View row = list.getChildAt(1);
			assertEquals("星海归途", text(row, R.id.book_list_item_book_name));
			assertEquals("玄幻", text(row, R.id.book_list_item_book_type));
			assertEquals("远航的飞船在星海迷途，船员们必须在补给耗尽前找到回家的路。",
					text(row, R.id.book_list_item_book_summary));
			Spanned number = (Spanned) ((TextView) row.findViewById(R.id.book_list_item_book_number)).getText();
			// The read count text is the number 35600 followed by the readNumber string.
			assertEquals("35600" + activity.getString(R.string.readNumber), number.toString());
			// The first span, in detail_red, ends at 5 and so covers the five digits; the second,
			// in color9, starts at 5 and covers the label. The test expects getSpans to give them
			// in this order.
			ForegroundColorSpan[] colours = number.getSpans(0, number.length(), ForegroundColorSpan.class);
			assertEquals(activity.getResources().getColor(R.color.detail_red), colours[0].getForegroundColor());
			assertEquals(5, number.getSpanEnd(colours[0]));
			assertEquals(activity.getResources().getColor(R.color.color9), colours[1].getForegroundColor());
			assertEquals(5, number.getSpanStart(colours[1]));

			row.performClick();
			assertOpensDetailOf("星海归途");
			covers.getChildAt(2).performClick();
			assertOpensDetailOf("长街灯火");
		} finally {
			server.stop(0);
		}
	}

	/**
	 * Launches with toasts cleared, waits for one toast and checks its text and that the latest
	 * dialog is dismissed.
	 */
	private static void assertLaunchToasts(int message) throws Exception {
		ShadowToast.reset();
		BookServer.launch();
		BookServer.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals(RuntimeEnvironment.getApplication().getString(message), ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anErrorStatusShowsTimeoutAndNoServerShowsNetErrorAndTheWaitDialogCloses() throws Exception {
		HttpServer server = BookServer.start(exchange -> {
			exchange.sendResponseHeaders(500, -1);
			exchange.close();
		});
		try {
			// A 500 status from a running server gives the timeout toast.
			assertLaunchToasts(R.string.toast_net_timeout);
		} finally {
			server.stop(0);
		}
		// With the server stopped the connection fails, giving the net error toast.
		assertLaunchToasts(R.string.toast_net_err);
	}
}
