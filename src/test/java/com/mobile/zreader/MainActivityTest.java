/*
 * Launches the app and walks its three tabs in order, checking each tab's label by tag, that
 * selecting it puts that fragment's view in the real tab content, and that the current tag
 * follows.
 */
package com.mobile.zreader;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentTabHost;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowTabHost;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private HttpServer mServer;

	@Before
	public void setUp() throws Exception {
		mServer = BookServer.start();
	}

	@After
	public void tearDown() {
		mServer.stop(0);
	}

	@Test
	public void launcherShowsThreeTabsEachWithItsFragmentView() throws Exception {
		MainActivity activity = BookServer.launch();
		FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		ShadowTabHost tabs = shadowOf(tabHost);
		String[] tags = { "choiceness_book", "sort_book", "book_rack" };
		int[] labels = { R.string.string_choiceness_book, R.string.string_sort_book, R.string.string_book_rack };
		int[] views = { R.id.book_listview, R.id.category_listview, R.id.bookshelf_gridview };
		View content = activity.findViewById(R.id.real_tab_content);
		for (int i = 0; i < 3; i++) {
			assertEquals(activity.getString(labels[i]),
					shadowOf(tabs.getSpecByTag(tags[i])).getIndicatorLabel());
			tabHost.setCurrentTab(i);
			// Copied to a local because the lambda below cannot capture the changing loop index.
			int view = views[i];
			// Fragment views appear only after the tab change runs on the main looper, so the
			// lookup waits inside the shared content container.
			BookServer.waitFor(() -> content.findViewById(view) != null);
			assertEquals(tags[i], tabHost.getCurrentTabTag());
		}
	}
}
