/*
 * Home page header view. It inflates recommend_layout into itself. When LoadComplete gets JSON
 * text, it parses it with BookInfo.parserJson and appends one ImageView per book to the inner
 * layout, each showing the cover through an ImageLoader with waitbg as the placeholder. A tap on a
 * cover starts BookDetailActivity with that book as book_info.
 */
package com.mobile.zreader.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mobile.zreader.BookDetailActivity;
import com.mobile.zreader.R;
import com.mobile.zreader.data.BookInfo;
import com.mobile.zreader.utils.ImageLoader;

import java.util.List;

/**
 * Home page header: the covers of the books in home.json; a tap on a cover opens its detail.
 */
public class Recommend extends LinearLayout {

	private LinearLayout mCovers;
	private ImageLoader mImageLoader;

	public Recommend(Context context) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.recommend_layout, this, true);
		mCovers = (LinearLayout) findViewById(R.id.linearLayout);
		mImageLoader = new ImageLoader(context.getApplicationContext());
	}

	/**
	 * 显示推荐书籍的封面; data is home.json's text, null when there is none.
	 */
	public void LoadComplete(String data) {
		if (data == null) {
			return;
		}
		List<BookInfo> books = BookInfo.parserJson(data);
		if (books == null) {
			return;
		}
		// Covers are appended, never cleared first, so two calls with the same text show each book
		// twice.
		for (final BookInfo book : books) {
			ImageView cover = new ImageView(getContext());
			mCovers.addView(cover);
			mImageLoader.DisplayImage(book.getBookCover(), cover, R.drawable.waitbg);
			cover.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(getContext(), BookDetailActivity.class);
					it.putExtra("book_info", book);
					getContext().startActivity(it);
				}
			});
		}
	}
}
