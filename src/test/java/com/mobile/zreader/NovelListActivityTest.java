/*
 * Opens NovelListActivity directly with a category title and id, against a server that records
 * each request URI before serving the stub files. One test checks the title, the single row with
 * its read count, the tap into the detail and the back button. The other checks which address the
 * list is fetched from before and after a base is saved.
 */
package com.mobile.zreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.zreader.utils.LoadRemoteData;
import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NovelListActivityTest {

	/**
	 * Appended on the server's handler threads and read on the test thread; the copy-on-write list
	 * lets both sides use it without locking.
	 */
	private final List<String> mRequests = new CopyOnWriteArrayList<String>();
	private HttpServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = BookServer.start(exchange -> {
			mRequests.add(exchange.getRequestURI().toString());
			BookServer.STUBS.handle(exchange);
		});
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	private NovelListActivity open(int id, String title) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NovelListActivity.class)
				.putExtra("title", title).putExtra("id", id);
		NovelListActivity activity = Robolectric.buildActivity(NovelListActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.novel_list_listview);
		// Each category opened here serves one book, so one child means the list has loaded.
		BookServer.waitFor(() -> list.getChildCount() == 1);
		return activity;
	}

	@Test
	public void aCategoryShowsItsBooksWithReadCountsBackClosesAndATapOpensTheDetail() throws Exception {
		NovelListActivity activity = open(1, "玄幻");
		assertEquals("玄幻", ((TextView) activity.findViewById(R.id.novel_list_title)).getText().toString());
		View row = ((ListView) activity.findViewById(R.id.novel_list_listview)).getChildAt(0);
		assertEquals("星海归途", ((TextView) row.findViewById(R.id.book_list_item_book_name)).getText().toString());
		TextView number = (TextView) row.findViewById(R.id.book_list_item_book_number);
		assertEquals(View.VISIBLE, number.getVisibility());
		assertEquals("35600" + activity.getString(R.string.readNumber), number.getText().toString());

		row.performClick();
		BookServer.next(BookDetailActivity.class);
		activity.findViewById(R.id.novel_list_back).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void theSavedServiceBaseGoesBeforeTheBuiltInAddress() throws Exception {
		open(3, "都市");
		// With nothing saved, id 3 goes to the built-in pattern, giving /novel/c3.json.
		assertTrue(mRequests.contains("/novel/c3.json"));
		// The query marker shows which pattern the next open uses: a request for
		// c4.json?from=saved means the saved one won.
		LoadRemoteData.saveDataUrl(RuntimeEnvironment.getApplication(), "NovelListServiceBase",
				"http://books.example:8089/novel/c{0}.json?from=saved");
		open(4, "历史");
		assertTrue(mRequests.contains("/novel/c4.json?from=saved"));
	}
}
