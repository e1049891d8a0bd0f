/*
 * Detail screen for the BookInfo passed as book_info. It shows the cover through an ImageLoader
 * with waitbg as the placeholder and fills the text fields. It also feeds a DetailGridAdapter with
 * one BookInfo per recommended cover, using the same loader. The back image finishes the activity,
 * and the read button starts BookActivity with the same BookInfo under the book_info key that
 * BookActivity reads.
 */
package com.mobile.zreader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.zreader.adapter.DetailGridAdapter;
import com.mobile.zreader.data.BookInfo;
import com.mobile.zreader.utils.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * A book's detail from the book_info extra: cover, fields, the recommended books' covers, and a
 * button that opens the reader.
 */
public class BookDetailActivity extends Activity {

	private BookInfo mBookInfo;
	private ImageLoader mImageLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.book_detail_layout);
		mBookInfo = getIntent().getParcelableExtra("book_info");
		// Built on the application context; the same instance is handed to the recommend grid's
		// adapter below.
		mImageLoader = new ImageLoader(getApplicationContext());

		// The fields below come straight from mBookInfo. The read count is joined with the
		// readNumber string, so 12800 shows as "12800" followed by that label.
		mImageLoader.DisplayImage(mBookInfo.getBookCover(),
				(ImageView) findViewById(R.id.detail_iv_cover), R.drawable.waitbg);
		((TextView) findViewById(R.id.detail_tv_name)).setText(mBookInfo.getBookName());
		((TextView) findViewById(R.id.detail_tv_author)).setText(mBookInfo.getAuthor());
		((TextView) findViewById(R.id.detail_tv_number)).setText(mBookInfo.getReadNumber()
				+ getString(R.string.readNumber));
		((TextView) findViewById(R.id.detail_tv_state)).setText(mBookInfo.getBookState());
		((TextView) findViewById(R.id.detail_tv_summary)).setText(mBookInfo.getSummary());

		GridView recommend = (GridView) findViewById(R.id.detail_gv_recommend);
		recommend.setAdapter(new DetailGridAdapter(this, R.layout.detail_gridview_item,
				getRecommendBooks(), mImageLoader));

		findViewById(R.id.detail_iv_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.detail_btn_read).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(BookDetailActivity.this, BookActivity.class);
				// Same key and object that BookActivity.onCreate reads back.
				intent.putExtra("book_info", mBookInfo);
				startActivity(intent);
			}
		});
	}

	/**
	 * 推荐书籍, one per cover in the "=="-joined recommend covers.
	 */
	private List<BookInfo> getRecommendBooks() {
		List<BookInfo> books = new ArrayList<BookInfo>();
		if (mBookInfo.getRecommendCovers() != null) {
			// Split on "==": "a.png==b.png" yields two books with only the cover set, and a string
			// without "==" yields one. A null string yields an empty list.
			for (String cover : mBookInfo.getRecommendCovers().split("==")) {
				BookInfo book = new BookInfo();
				book.setBookCovers(cover);
				books.add(book);
			}
		}
		return books;
	}
}
