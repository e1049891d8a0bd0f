/*
 * Builds the rows of a book list from BookInfo items. getView inflates a row once, caches its
 * child views in a ViewHolder stored as the view's tag, and then bindView fills in the name, type,
 * summary, cover and a two-colour read count. After binding, getView records the row's position in
 * the holder; the shared click listener reads that position back to look up the book and open
 * BookDetailActivity with it. setIsVisible controls whether the read count appears on rows bound
 * afterwards, and notifyChange appends items rather than replacing them.
 */
package com.mobile.zreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.zreader.BookDetailActivity;
import com.mobile.zreader.R;
import com.mobile.zreader.data.BookInfo;
import com.mobile.zreader.utils.ImageLoader;

import java.util.List;

public class BookListAdapter extends ArrayAdapter<BookInfo> {

	private Context mContext;
	private int mResource;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	//是否显示阅读人数
	private boolean isVisible;

	
	public BookListAdapter(Context context, int textViewResourceId,
			List<BookInfo> objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mResource = textViewResourceId;
	   imageLoader = new ImageLoader(context.getApplicationContext());
	}
	
	/**
	 * Only rows bound after this call are affected; rows already on screen change only when they
	 * are rebound, for example after notifyDataSetChanged.
	 */
	public void setIsVisible(boolean isVisible) {
		this.isVisible = isVisible;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view;
		if(convertView == null) {
			
			view = mInflater.inflate(mResource, parent, false);
			setViewHolder(view);
		} else {
			view = convertView;
		}
		
		BookInfo bookInfo = getItem(position);
		bindView(view, bookInfo);
		
		// The position is written on every bind, recycled rows included, so a click resolves the
		// item the row shows now rather than the one it first held.
		final ViewHolder viewHolder = (ViewHolder)view.getTag();
		if(viewHolder != null)
			viewHolder.position = position;
		
		return view;
	}
	
	private void bindView(View view, BookInfo bookInfo) {
		final ViewHolder viewHolder = (ViewHolder)view.getTag();
		
		if(viewHolder == null) {
			setViewHolder(view);
		}
		
		viewHolder.bookName.setText(bookInfo.getBookName());
		viewHolder.bookType.setText(bookInfo.getBookType());
		viewHolder.bookSummary.setText(bookInfo.getSummary());
        setBookCover(viewHolder.bookCover, bookInfo.getBookCover());
		String readNumber = mContext.getResources().getString(
				R.string.readNumber);
		// For example, 120 reads and a readNumber string S give "120S": the first span colours the
		// digits, from 0 up to indexOf(S), in detail_red, and the second colours from S to the end
		// in color9.
		readNumber = bookInfo.getReadNumber() + readNumber;
		SpannableString spannableString = new SpannableString(readNumber);
		spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.detail_red)), 0,
				readNumber.indexOf(mContext.getResources().getString(R.string.readNumber)),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.color9)),
				readNumber.indexOf(mContext.getResources().getString(R.string.readNumber)),
				readNumber.length(),
				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		viewHolder.bookNumber.setText(spannableString);
		if (isVisible) {
			viewHolder.bookNumber.setVisibility(View.VISIBLE);
		}else {
			viewHolder.bookNumber.setVisibility(View.GONE);
		}
	}

	private void setViewHolder(View view) {

		final ViewHolder viewHolder = new ViewHolder();
		
		viewHolder.bookCover = (ImageView)view.findViewById(R.id.book_cover);
		viewHolder.bookName = (TextView)view.
				findViewById(R.id.book_list_item_book_name);
		viewHolder.bookType = (TextView)view.
				findViewById(R.id.book_list_item_book_type);
		viewHolder.bookSummary = (TextView)view.
				findViewById(R.id.book_list_item_book_summary);
		viewHolder.bookNumber = (TextView)view.
				findViewById(R.id.book_list_item_book_number);
		
		// One listener instance serves every row and tells rows apart only through the tag set
		// below.
		view.setOnClickListener(mOnClick);
		
		view.setTag(viewHolder);
		
	}
	
	/**
	 * Adds each book to the end of the current list and refreshes once at the end; existing items
	 * stay in place.
	 */
	public void notifyChange(List<BookInfo> bookInfos) {
		for (BookInfo bookInfo : bookInfos) {
			add(bookInfo);
		}
		notifyDataSetChanged();
	}
	
	
	private OnClickListener mOnClick = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			ViewHolder viewHolder = (ViewHolder)v.getTag();
			BookInfo bookInfo = null;
			if(viewHolder != null) {
				bookInfo = BookListAdapter.this.getItem(viewHolder.position);
			}
			
			// FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when mContext is not an
			// activity.
			Intent it = new Intent(getContext(), BookDetailActivity.class);
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			// BookInfo is Parcelable, so the extra carries only what its writeToParcel writes.
			it.putExtra("book_info", bookInfo);
			it.putExtra("position", viewHolder.position);
			mContext.startActivity(it);
		}
	};
	
	public class ViewHolder {
		/**
		 * Stays -1 until getView first binds the row.
		 */
		int position = -1;
		int _ID = -1;
		ImageView bookCover;
		TextView bookName;
		TextView bookType;
		TextView bookSummary;
		TextView bookNumber;
	}
	private void setBookCover(ImageView cover, String path) {
		imageLoader.DisplayImage(path,cover,R.drawable.waitbg);
	}
	
	public void clearCache() {
		imageLoader.clearCache();
	}
}
