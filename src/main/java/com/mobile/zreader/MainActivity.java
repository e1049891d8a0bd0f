/*
 * Main screen: a FragmentTabHost whose fragments go into real_tab_content. Three tabs are added in
 * order: choiceness_book with ChoicenessFragment, sort_book with CategoryFragment, and book_rack
 * with BookshelfFragment. The tags are what setCurrentTabByTag expects, as the reader test does
 * with book_rack.
 */
package com.mobile.zreader;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;

/**
 * The start: three tabs, the home page, the categories and the bookshelf.
 */
public class MainActivity extends FragmentActivity {

	private FragmentTabHost mTabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		mTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		mTabHost.setup(this, getSupportFragmentManager(), R.id.real_tab_content);
		addTab("choiceness_book", R.string.string_choiceness_book, ChoicenessFragment.class);
		addTab("sort_book", R.string.string_sort_book, CategoryFragment.class);
		addTab("book_rack", R.string.string_book_rack, BookshelfFragment.class);
	}

	private void addTab(String tag, int labelId, Class<?> fragment) {
		mTabHost.addTab(mTabHost.newTabSpec(tag).setIndicator(getString(labelId)), fragment, null);
	}
}
