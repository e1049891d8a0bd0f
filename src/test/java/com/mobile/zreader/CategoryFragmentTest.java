package com.mobile.zreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.zreader.utils.LoadRemoteData;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CategoryFragmentTest {

	private static String cell(GridView grid, int position) {
		return ((TextView) grid.getChildAt(position).findViewById(R.id.gItem_title)).getText().toString();
	}

	@Test
	public void groupsShowTheirPaddedCategoriesAndATapOpensTheNovelList() throws Exception {
		HttpServer server = BookServer.start();
		try {
			MainActivity activity = BookServer.launch();
			((FragmentTabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTabByTag("sort_book");
			BookServer.waitFor(() -> activity.findViewById(R.id.category_listview) != null);
			ListView list = (ListView) activity.findViewById(R.id.category_listview);
			BookServer.waitFor(() -> list.getChildCount() == 2);
			assertEquals("http://books.example:8089/novel/c{0}.json",
					LoadRemoteData.getDataUrl(activity, "NovelListServiceBase"));

			View boys = list.getChildAt(0);
			assertEquals("男生频道", ((TextView) boys.findViewById(R.id.cItem_tv_title)).getText().toString());
			GridView grid = (GridView) boys.findViewById(R.id.cItem_gridview);
			assertEquals(6, grid.getAdapter().getCount());
			assertEquals("历史", cell(grid, 3));
			assertEquals("", cell(grid, 4));
			assertEquals(3, ((GridView) list.getChildAt(1).findViewById(R.id.cItem_gridview)).getAdapter().getCount());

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
}
