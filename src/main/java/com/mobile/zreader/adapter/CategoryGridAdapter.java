/*
 * Grid adapter over a list of BookInfo categories. Each cell shows the category name, and a tap
 * starts NovelListActivity with that name as title and the category id as id. Cells whose name is
 * null are padding and get no listener.
 */
package com.mobile.zreader.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.mobile.zreader.NovelListActivity;
import com.mobile.zreader.R;
import com.mobile.zreader.data.BookInfo;

import java.util.List;

/**
 * One cell per category of a group; a tap opens the category's novel list. Padding cells (no
 * name) show blank and do nothing.
 */
public class CategoryGridAdapter extends BaseAdapter {

	private List<BookInfo> listData;
	private LayoutInflater inflater;
	private Context context;

	public CategoryGridAdapter(Context context, List<BookInfo> listData) {
		this.listData = listData;
		this.context = context;
		inflater = LayoutInflater.from(context);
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
		// Cells are recycled, so both branches below must set the listener. Otherwise a padding
		// cell could keep the listener of a real category it was reused from.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.category_gridview_item, null, false);
		}
		// final so the click listener captures this position's item, not whatever the view shows
		// later.
		final BookInfo info = (BookInfo) getItem(position);
		TextView title = (TextView) convertView.findViewById(R.id.gItem_title);
		title.setText(info.getCategoryName());
		if (info.getCategoryName() == null) {
			// 补齐的空项
			convertView.setOnClickListener(null);
			// setOnClickListener makes a view clickable even when given null, so clickable is
			// cleared afterwards to keep padding cells inert.
			convertView.setClickable(false);
		} else {
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent it = new Intent(context, NovelListActivity.class);
					it.putExtra("title", info.getCategoryName());
					it.putExtra("id", info.getCategoryId());
					context.startActivity(it);
				}
			});
		}
		return convertView;
	}
}
