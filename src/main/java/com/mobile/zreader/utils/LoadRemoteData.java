/*
 * Runs one HTTP GET per load call on a new background thread and delivers the body or a failure
 * code to a LoadDataHandler on the thread that owns mHandler. The worker reads the whole response,
 * drops a UTF-8 byte order mark, decodes the rest as UTF-8 and sends message 1. A non-200 status
 * sends 2, and an exception sends 3 with its message. Static helpers store and read per-API URL
 * templates in the "novel" preferences and fill their {0} placeholder, and an instance can show
 * and dismiss a wait dialog.
 */
package com.mobile.zreader.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.mobile.zreader.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**

 * 用法： new LoadRemoteData().load(url, new LoadRemoteData.LoadDataHandler() {

 * 

 * @Override public void onSuccess(String data) {

 * 

 * }

 * @Override public void onFailure(int statusCode, String arg2) {

 * 

 * } });

 * 

 *        函数说明：

 * @param load
 *            ：发起一次远程简单的get请求

 * @param url
 *            ：请求路径

 * @param LoadDataHandler
 *            ：请求完毕之后的回调

 * @param onSuccess
 *            ：请求成功之后的回调，只有一个data存放服务到端返回值

 * @param onFailure
 *            ：请求失败的回调，statusCode参数存放返回值编码，页面出错存放2，一般异常存放3；arg2存放错误字符。

 */

public class LoadRemoteData {

	/** 加载页面回调 */

	public static interface LoadDataHandler {

		void onSuccess(String data);

		void onFailure(int statusCode, String msg);

	}

	/**
	 * The no-argument Handler binds to the Looper of the thread that constructs this object, so
	 * callbacks run there; construct it on the UI thread if onSuccess or onFailure touch views.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				Logger.logInfo("", "-------handleMessage---"
						+ msg.obj.toString());
				String result = (String) msg.obj;
				handler.onSuccess(result);
			} else if (msg.what == 2) {
				// Code 2 carries no obj, so onFailure receives a null message.
				handler.onFailure(msg.what,
						msg.obj == null ? null : msg.obj.toString());
			} else if (msg.what == 3) {
				handler.onFailure(msg.what,
						msg.obj == null ? null : msg.obj.toString());
			}
		}
	};

	private AlertDialog dialog;

	/**
	 * Read when a message is handled, not when it is sent, so it must be set before getDataString
	 * starts the thread, as load does.
	 */
	public LoadDataHandler handler;

	/**
	 * 函数说明：
	 * 
	 * @param load
	 *            ：发起一次远程简单的get请求
	 * @param url
	 *            ：请求路径
	 * @param LoadDataHandler
	 *            ：请求完毕之后的回调
	 * @param onSuccess
	 *            ：请求成功之后的回调，只有一个data存放服务到端返回值
	 * @param onFailure
	 *            ：请求失败的回调，statusCode参数存放返回值编码，页面出错存放2，一般异常存放3；arg2存放错误字符。
	 */public void load(String url, LoadDataHandler handler) {

		this.handler = handler;
		getDataString(url);
		Logger.logInfo("", "----load---" + url);
	}

	private void getDataString(final String urlStr) {
		new Thread() {
			public void run() {
				try {
					URL url = new URL(urlStr);
					HttpURLConnection con = (HttpURLConnection) url
							.openConnection();
					con.setRequestMethod("GET");
					// Both timeouts are 30000 ms; a timeout throws and is reported as code 3.
					con.setReadTimeout(30000);
					con.setConnectTimeout(30000);
					Logger.logInfo("", "----HttpURLConnection---" + urlStr);
					// 如果响应码为200说明我们获取的资源是服务器返回的。
					if (HttpURLConnection.HTTP_OK == con.getResponseCode()) {
						InputStream inStream = con.getInputStream();
						ByteArrayOutputStream data = new ByteArrayOutputStream();
						byte[] buffer = new byte[2048];
						int len = 0;
						while ((len = inStream.read(buffer)) != -1) {
							data.write(buffer, 0, len);
						}
						inStream.close();
						byte[] s = data.toByteArray();
						Logger.logInfo("", "----HttpURLConnection---200");
						Message msg = mHandler.obtainMessage();
						msg.what = 1;
						byte[] buffer1 = s;
						// 去掉UTF-8的BOM头
						if (s.length >= 3 && (s[0] & 0xff) == 0xef
								&& (s[1] & 0xff) == 0xbb
								&& (s[2] & 0xff) == 0xbf) {
							// Example: a 5-byte body EF BB BF 7B 7D becomes the 2-byte array 7B
							// 7D, which decodes to "{}".
							buffer1 = new byte[s.length - 3];

							System.arraycopy(s, 3, buffer1, 0, s.length - 3);
						}
						Logger.logInfo("", "----HttpURLConnection---System");
						msg.obj = new String(buffer1, "utf-8");
						mHandler.sendMessage(msg);
					} else {
						Logger.logInfo("", "----HttpURLConnection -- 2---");
						Message msg = mHandler.obtainMessage();
						msg.what = 2;
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					Logger.logInfo("", "----HttpURLConnection-- 3--");
					Message msg = mHandler.obtainMessage();
					msg.what = 3;
					msg.obj = e.getMessage();
					mHandler.sendMessage(msg);
				}

			}
		}.start();
	}

	public static void saveDataUrl(Context activity, String apiId, String url) {
		if (apiId == null || url == null)
			return;
		// All API URLs share the "novel" preferences file keyed by apiId.
		SharedPreferences prefer = activity.getSharedPreferences("novel", Context.MODE_PRIVATE);
		prefer.edit().putString(apiId, url).commit();
	}

	/** 获取一个页面链接 */
	public static String getDataUrl(Context activity, String apiId) {
		SharedPreferences prefer = activity.getSharedPreferences("novel", Context.MODE_PRIVATE);
		return prefer.getString(apiId, null);
	}

	public static String getReplaceUrl(String url, String id) {
		// String.replace substitutes every {0}; for example "book/{0}" with id "42" gives
		// "book/42". A null url throws.
		return url.replace("{0}", id);
	}

	/**
	 * Dismisses only the dialog from the most recent showWaitDialog call.
	 */
	public void cancelWaitDialog() {
		if (dialog != null)
			dialog.dismiss();
	}

	public void showWaitDialog(Context activity) {
		dialog = new AlertDialog.Builder(activity).create();
		dialog.show();
		dialog.setCancelable(false);
		// The layout is set after show(), replacing the content view the dialog builds when it is
		// shown.
		dialog.getWindow().setContentView(R.layout.waitlayout);
		TextView info = (TextView) dialog.getWindow().findViewById(
				R.id.txtTitle);
		info.setText(activity.getString(R.string.loading));
	}
}
