/*
 * Shows a chapter list where each entry is a BookInfo whose name serves as the chapter title.
 * getView reuses rows through the ItemView tag and shows or hides a vip label according to getVip.
 * The row whose index equals the value given to setPosition is coloured chapter_mark; every other
 * row gets color3.
 */
package com.mobile.zreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.zreader.R;
import com.mobile.zreader.data.BookInfo;
import com.mobile.zreader.utils.Logger;

import java.util.List;

public class ChapterAdapter extends BaseAdapter{
	
	private List<BookInfo> listData;
	private LayoutInflater inflater;
	/**
	 * -1 matches no row, so nothing is highlighted until setPosition is called.
	 */
	private int red_position = -1;
	private Context mContext;
	
	public ChapterAdapter(List<BookInfo> listData,Context context) {
		this.listData = listData;
		mContext = context;
		inflater = LayoutInflater.from(context);
	}
	
	
	/**
	 * Takes effect on the next bind; visible rows repaint only after something such as
	 * notifyDataSetChanged.
	 */
	public void setPosition(int position){
		this.red_position = position;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemView iView = null;
		if (convertView == null) {
			iView = new ItemView();
			convertView = inflater.inflate(R.layout.chapter_item, null, false);
			iView.title = (TextView) convertView.findViewById(R.id.chapter_item_title);
			iView.vip = (TextView) convertView.findViewById(R.id.chapter_item_vip);
			convertView.setTag(iView);
		}else {
			iView = (ItemView) convertView.getTag();
		}
		BookInfo bookInfo = (BookInfo) getItem(position);
		iView.title.setText(bookInfo.getBookName());
		// A value of 1 makes the label INVISIBLE while keeping its space, and 0 shows it; any
		// other value leaves the visibility the recycled row already had.
		if(bookInfo.getVip() == 1){
			iView.vip.setVisibility(View.INVISIBLE);
		}else if(bookInfo.getVip() == 0){
			iView.vip.setVisibility(View.VISIBLE);
		}
		Logger.logDebug("", "----getView--- " + 
		red_position + " --- " + position);
		// The colour is set in both branches because a recycled row may still carry the highlight
		// from its previous position.
		if(position == red_position){
			iView.title.setTextColor(mContext.getResources().getColor(R.color.chapter_mark));
		}else {
			iView.title.setTextColor(mContext.getResources().getColor(R.color.color3));
		}
		return convertView;
	}
	
	private class ItemView {
		TextView title;
		TextView vip;
	}
}
