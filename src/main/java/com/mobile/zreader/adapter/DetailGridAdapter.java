/*
 * Feeds a grid of book covers with optional captions. It copies the given books into its own list,
 * inflates the supplied layout once per cell and caches the image and text in a ViewHolder. On
 * each bind it applies the configured image width, crop scaling and caption, then passes the cover
 * path, the image view and waitbg to the ImageLoader the caller shares in.
 */
package com.mobile.zreader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.zreader.R;
import com.mobile.zreader.data.BookInfo;
import com.mobile.zreader.utils.ImageLoader;
import com.mobile.zreader.utils.Logger;

import java.util.ArrayList;
import java.util.List;

public class DetailGridAdapter extends BaseAdapter {
	private Context mContext;
	private int mResource;
	private LayoutInflater mInflater;
	/**
	 * This is the adapter's own copy, so later changes to the caller's list appear only after
	 * setData.
	 */
	private List<BookInfo> mData = new ArrayList<BookInfo>();
	private ImageLoader mImageLoader;
	/**
	 * Stays WRAP_CONTENT until setWidth supplies a pixel width, and is read on every bind.
	 */
	private int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
	public DetailGridAdapter(Context context, 
			                 int textViewResourceId,
			                 List<BookInfo> objects,
			                 ImageLoader loader) {
		mContext = context;
		mResource = textViewResourceId;
		mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mImageLoader = loader;
		mData.clear();
		mData.addAll(objects);
	}
	
	public void setData(List<BookInfo> objects) {
		mData.clear();
		mData.addAll(objects);
		notifyDataSetChanged();
	}
	
	/**
	 * Cells already shown keep their old width until they are rebound.
	 */
	public void setWidth(int width) {
		this.width = width;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if(convertView == null) {
			viewHolder = new ViewHolder();
			
			convertView = mInflater.inflate(mResource, null, false);

			
			viewHolder.image = (ImageView)convertView.
					findViewById(R.id.detail_item_image);
			viewHolder.text = (TextView)convertView.
					findViewById(R.id.detail_item_text);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Applied on every bind because recycled cells keep whatever layout params they last had.
		changeImageViewWidth(viewHolder.image);
		viewHolder.image.setAdjustViewBounds(true);
		viewHolder.image.
		   setScaleType(ImageView.ScaleType.CENTER_CROP);
		
		BookInfo bookInfo = (BookInfo)getItem(position);
		Logger.logInfo("", "----" + bookInfo.mBookCover);
		// A null name hides the caption with GONE so it takes no space; any non-null name, even an
		// empty one, shows it.
		if (bookInfo.getBookName() != null) {
			viewHolder.text.setText(bookInfo.getBookName());
			viewHolder.text.setVisibility(View.VISIBLE);
		} else {
			viewHolder.text.setVisibility(View.GONE);
		}
		
		mImageLoader.DisplayImage(bookInfo.mBookCover, viewHolder.image, 
				R.drawable.waitbg);
		return convertView;
	}

	private void changeImageViewWidth(ImageView iv) {
		
		// The cast requires the image's parent in mResource to be a RelativeLayout; any other
		// parent type throws ClassCastException.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) iv.getLayoutParams();
		lp.width = width;
		lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
		iv.requestLayout();
	} 


	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}
	private class ViewHolder {
		ImageView image;
		TextView text;
	}
}
