/*
 * Lists categories, each row a title above a grid. Every item is a map: its "title" goes into a
 * TextView and its "list" of books feeds a new CategoryGridAdapter set on that row's MyGridview.
 * Rows are reused through the ItemViews tag.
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
import com.mobile.zreader.view.MyGridview;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CategoryListAdapter extends BaseAdapter {

	private List<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
	private LayoutInflater inflater;
	private Context context;
	
	public CategoryListAdapter(Context context,
			List<Map<String, Object>> listData) {
		// Keeps the caller's own list rather than a copy, so the clear and addAll in notifyChange
		// modify that same list.
		this.listData = listData;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Replaces the whole contents, unlike an append, then redraws.
	 */
	public void notifyChange(List<Map<String, Object>> listData) {
		this.listData.clear();
		this.listData.addAll(listData);
		this.notifyDataSetChanged();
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
		ItemViews itemView = null;
		if (convertView == null) {
			itemView = new ItemViews();
			// With a null parent, the layout_ attributes on the item layout's root are not
			// applied.
			convertView = inflater.inflate(R.layout.category_list_item, null, false);
			itemView.gridview = (MyGridview) convertView.findViewById(R.id.cItem_gridview);
			itemView.title = (TextView) convertView.findViewById(R.id.cItem_tv_title);
			convertView.setTag(itemView);
		}else {
			itemView = (ItemViews) convertView.getTag();
		}
		// Each item needs a String under "title" and a List of BookInfo under "list".
		Map<String, Object> item = (Map<String, Object>) getItem(position);
		itemView.title.setText((String)item.get("title"));
		Logger.logInfo("+++", "" + item.get("title"));
		// A fresh grid adapter is built on every bind, recycled rows included, so a row never
		// keeps the previous category's books.
		CategoryGridAdapter adapter = new CategoryGridAdapter(context, (List<BookInfo>) item.get("list"));
		itemView.gridview.setAdapter(adapter);
		return convertView;
	}

	private class ItemViews {
		MyGridview gridview;
		TextView title;
	}
}
