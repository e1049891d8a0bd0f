package com.mobile.zreader.utils;

import android.content.Context;
import android.widget.ImageView;

import java.io.File;

/**
 * Shows a placeholder in an ImageView, then the image at a URL, through BitmapDownloaderTask and
 * FileService's cache.
 */
public class ImageLoader {

	private Context mContext;

	public ImageLoader(Context context) {
		mContext = context;
	}

	public void DisplayImage(String url, ImageView view, int stubId) {
		// The task shows the stub until the image is read from the cache or downloaded.
		new BitmapDownloaderTask(view, mContext.getResources().getDrawable(stubId), false)
				.execute(url);
	}

	/**
	 * 清空图片缓存目录
	 */
	public void clearCache() {
		// listFiles gives null when the directory is missing. Only plain files are removed, since
		// File.delete fails on a non-empty subdirectory.
		File[] files = new File(FileService.getPath(null)).listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
