package com.mobile.zreader.utils;

import android.view.Window;
import android.view.WindowManager;

import com.mobile.zreader.provider.BookStore.BookshelfColumns;

import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class ReaderUtils {

	/**
	 * 书架查询的列; BookshelfFragment reads _id at 0, the name at 1 and the cover at 4.
	 */
	public static final String[] BOOKSHELF_QUERY_COLUMNS = new String[] {
			BookshelfColumns._ID, BookshelfColumns.NAME, BookshelfColumns.AUTHOR,
			BookshelfColumns.SUMMARY, BookshelfColumns.BOOK_COVER, BookshelfColumns.BOOK_TYPE,
			BookshelfColumns.URL, BookshelfColumns.BOOK_STATE, BookshelfColumns.UPDATE_TIME,
			BookshelfColumns.READ_NUMBER, BookshelfColumns.OTHER_READ,
			BookshelfColumns.READ_PERCENT };

	/**
	 * 去掉窗口的菜单键标志; platforms without the flag are left as they are.
	 */
	public static void removeMenu(Window window) {
		try {
			// The constant is read by reflection, so this runs where it is absent. getInt(null)
			// because the field is static.
			int flag = WindowManager.LayoutParams.class.getField("FLAG_NEEDS_MENU_KEY").getInt(null);
			window.clearFlags(flag);
		} catch (NoSuchFieldException e) {
		} catch (IllegalAccessException e) {
		}
	}

	/**
	 * 返回响应内容 (UTF-8), null without a body.
	 */
	public static String getResponseResult(HttpResponse response) throws IOException {
		HttpEntity entity = response.getEntity();
		if (entity == null) {
			return null;
		}
		// "utf-8" applies only when the entity names no charset. This reads the entity's stream to
		// its end.
		return EntityUtils.toString(entity, "utf-8");
	}
}
