package com.mobile.zreader;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.http.AndroidHttpClient;
import android.os.Build;
import android.support.v4.content.AsyncTaskLoader;

import com.mobile.zreader.net.HttpClientStack;
import com.mobile.zreader.net.HttpStack;
import com.mobile.zreader.net.HurlStack;
import com.mobile.zreader.utils.Logger;
import com.mobile.zreader.utils.ReaderUtils;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Loader that performs one HTTP request with the configured mode, URL, headers and body, and
 * returns the response text or null.
 */
public class DataAsyncTaskLoader extends AsyncTaskLoader<String> {
	private HttpStack mHttpStack;

	protected int mRequestMode;
	protected String mUrl;
	protected String mFileName;
	protected Map<String, String> mHeaders;
	protected String mBody;
	String userAgent = "zReader/0";
	private String mData;
	private boolean mUpdate;

	public DataAsyncTaskLoader(Context context) {
		super(context);
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(packageName, 0);
			// The user agent becomes "package/versionCode"; if the package lookup fails, it keeps
			// "zReader/0".
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	@Override
	public String loadInBackground() {
        String result = null;
        // The stack is chosen lazily on the first load and then reused: HurlStack from API 9 on,
        // otherwise the Apache client.
        if (mHttpStack == null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                mHttpStack = new HurlStack();
            } else {
                mHttpStack = new HttpClientStack(AndroidHttpClient.newInstance(userAgent));
            }
        }
        try {
            HttpResponse rep = mHttpStack.performRequest(mRequestMode, mUrl, mHeaders, mBody);
            if (rep != null) {
                int statusCode = rep.getStatusLine().getStatusCode();
                Logger.logInfo("zReader","DataAsyncTaskLoader:-----------statusCode: "+statusCode);
                result = ReaderUtils.getResponseResult(rep);
            }
        } catch (IOException e) {
                e.printStackTrace();

        }
        // 去掉UTF-8的BOM头
        if (result != null && result.startsWith("\uFEFF")) {
            result = result.substring(1);
        }
        return result;
	}

	@Override
	public void deliverResult(String data) {
        // Results that arrive after a reset are dropped and are not cached.
        if (isReset()) {
            // An async query came in while the loader is stopped.  We
            // don't need the result.
        } else {
            mData = data;

            if (isStarted()) {
                super.deliverResult(data);
            }
        }

    }

	/**
	 * Handles a request to start the Loader.
	 */
	@Override
	protected void onStartLoading() {
        Logger.logInfo(null, "DataAsyncTaskLoader:onStartLoading------mData: " + mData);
		// A cached result is delivered at once with mUpdate false, marking it as stale until a
		// fresh load finishes.
		if (mData != null) {
            mUpdate = false;
            // If we currently have a result available, deliver it
			// immediately.
			deliverResult(mData);
            Logger.logInfo(null, "DataAsyncTaskLoader:onStartLoading------mUpdate: " + mUpdate);
		}
        
		// A new load starts when content has changed or nothing is cached, and mUpdate becomes
		// true.
		if (takeContentChanged() || mData == null){
            mUpdate = true;
            // If the data has changed since the last time it was loaded
			// or is not currently available, start a load.
			forceLoad();
		}
	}

	/**
	 * Handles a request to cancel a load.
	 */
	@Override
	public void onCanceled(String data) {
	}

	/**
	 * Handles a request to stop the Loader.
	 */
	@Override
	protected void onStopLoading() {
		// Attempt to cancel the current load task if possible.
		cancelLoad();
	}

	/**
	 * Handles a request to completely reset the Loader.
	 */
	@Override
	protected void onReset() {
		super.onReset();

		// Ensure the loader is stopped
		onStopLoading();

		// Clearing the cache here means the next start always reloads.
		mData = null;
	}

    /**
     * 判断加载器运行的结果是否为最新的结果
     * @return
     */
    public boolean isUpdate() {
        // True when the most recent start triggered a network load, false when it only
        // re-delivered cached data.
        return mUpdate;
    }
	/**
	 * 设置加载时的访问模式
	 * @param mode
	 */
	public void setRequestMode(int mode) {
		mRequestMode = mode;
	}

	/**
	 * 设置文件名
	 * @param fileName
	 */
	public void setFileName(String fileName) {
		mFileName = fileName;
	}

	/**
	 * 设置加载时的访问地址
	 * @param url
	 */
	public void setUrl(String url) {
		mUrl = url;
	}

	/**
	 * 设置HTTP访问请求时的头信息
	 * @param headers
	 */
	public void setHeaders(Map<String, String> headers) {
		mHeaders = headers;
	}

	/**
	 * 设置请求时的参数
	 * @param body
	 */
	public void setBody(String body) {
		mBody = body;
	}
	
}
