package com.mobile.zreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.mobile.zreader");
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

		FragmentTabHost tabHost = (FragmentTabHost) activity.findViewById(android.R.id.tabhost);
		TabWidget tabs = tabHost.getTabWidget();
		assertEquals(3, tabs.getTabCount());
		int[] labels = { R.string.string_choiceness_book, R.string.string_sort_book, R.string.string_book_rack };
		int[] views = { R.id.book_listview, R.id.category_listview, R.id.bookshelf_gridview };
		View content = activity.findViewById(R.id.real_tab_content);
		for (int i = 0; i < 3; i++) {
			TextView label = (TextView) tabs.getChildTabViewAt(i).findViewById(android.R.id.title);
			assertEquals(activity.getString(labels[i]), label.getText().toString());
			tabHost.setCurrentTab(i);
			BookServer.waitFor(() -> true);
			assertNotNull(content.findViewById(views[i]));
		}
	}
}
