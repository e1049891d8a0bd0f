package com.mobile.zreader.utils;

import android.os.Environment;

/**
 * Paths on external storage.
 */
public class FileCache {

	/**
	 * 返回SD卡根目录加上path, 如 "/zreader/novel"
	 */
	public static String getSDPath(String path) {
		// path is appended without a separator, so it must start with "/", as in "/zreader/novel".
		// Mount state is not checked.
		return Environment.getExternalStorageDirectory().getPath() + path;
	}
}
