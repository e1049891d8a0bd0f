/*
 * Reader screen. onCreate takes the BookInfo from the book_info extra and hands its URL to a
 * BookDownloader, with this activity as the completion listener. onCompleted reads the stored file
 * as UTF-8 text, adds it to the page layout as one TextView and then records the book in the
 * bookshelf provider. A null path or a read error shows the network-error toast instead and leaves
 * the shelf unchanged. onDestroy resets the downloader before the activity goes away.
 */
package com.mobile.zreader;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.zreader.data.BookInfo;
import com.mobile.zreader.provider.BookStore.BookshelfColumns;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The reader: downloads the book's source, shows its text and puts the book on the bookshelf.
 */
public class BookActivity extends Activity implements BookDownloader.CompleteListener {

	/**
	 * Set only in onCreate from the book_info extra, which this activity requires: onCreate reads
	 * its URL straight away.
	 */
	private BookInfo mBookInfo;
	private BookDownloader mDownloader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readbook_layout);
		mBookInfo = getIntent().getParcelableExtra("book_info");

		mDownloader = new BookDownloader(this);
		mDownloader.setUrl(mBookInfo.getBookUrl());
		// The listener must be in place before startLoading, because onCompleted is the only path
		// that shows the text and shelves the book.
		mDownloader.setCompleteListener(this);
		mDownloader.startLoading();
	}

	@Override
	public void onCompleted(String storePath) {
		String text = null;
		// A null storePath and an IOException while reading both leave text null, so both end in
		// the same toast.
		if (storePath != null) {
			try {
				text = readText(storePath);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (text == null) {
			Toast.makeText(this, R.string.toast_net_err, Toast.LENGTH_SHORT).show();
			return;
		}
		TextView page = new TextView(this);
		page.setText(text);
		((LinearLayout) findViewById(R.id.read_ll_pageWidget)).addView(page);
		// Shelving comes after the text is shown, so a download that yields no text adds no shelf
		// row.
		addToBookshelf();
	}

	@Override
	protected void onDestroy() {
		// Reset before super.onDestroy, while the downloader and its listener are still set.
		mDownloader.reset();
		super.onDestroy();
	}

	/**
	 * Collects the whole file before decoding it once, so a multi-byte UTF-8 character split
	 * across two 2048-byte reads still decodes correctly.
	 */
	private String readText(String path) throws IOException {
		FileInputStream fis = new FileInputStream(path);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buff = new byte[2048];
		int len;
		while ((len = fis.read(buff)) != -1) {
			bos.write(buff, 0, len);
		}
		fis.close();
		return new String(bos.toByteArray(), "utf-8");
	}

	/**
	 * 加入书架: a new row when no row has the book's name, else that row updated.
	 */
	private void addToBookshelf() {
		ContentValues values = new ContentValues();
		values.put(BookshelfColumns.NAME, mBookInfo.getBookName());
		values.put(BookshelfColumns.AUTHOR, mBookInfo.getAuthor());
		values.put(BookshelfColumns.SUMMARY, mBookInfo.getSummary());
		values.put(BookshelfColumns.BOOK_COVER, mBookInfo.getBookCover());
		values.put(BookshelfColumns.BOOK_TYPE, mBookInfo.getBookType());
		values.put(BookshelfColumns.URL, mBookInfo.getBookUrl());
		values.put(BookshelfColumns.BOOK_STATE, mBookInfo.getBookState());
		values.put(BookshelfColumns.UPDATE_TIME, mBookInfo.getUpdateTime());
		values.put(BookshelfColumns.READ_NUMBER, mBookInfo.getReadNumber());
		values.put(BookshelfColumns.OTHER_READ, mBookInfo.getOtherSimilar());

		ContentResolver cr = getContentResolver();
		String[] nameArgs = new String[] { mBookInfo.getBookName() };
		Cursor cur = cr.query(BookshelfColumns.CONTENT_URI, new String[] { BookshelfColumns._ID },
				BookshelfColumns.NAME + " = ?", nameArgs, null);
		// A null cursor counts as no match. READ_PERCENT is put only on insert, so an update keeps
		// the stored progress. Opening the same book twice therefore inserts once and then updates
		// the row with that name, leaving one row.
		if (cur == null || cur.getCount() == 0) {
			values.put(BookshelfColumns.READ_PERCENT, 0);
			cr.insert(BookshelfColumns.CONTENT_URI, values);
		} else {
			cr.update(BookshelfColumns.CONTENT_URI, values, BookshelfColumns.NAME + " = ?", nameArgs);
		}
		if (cur != null) {
			cur.close();
		}
	}
}
