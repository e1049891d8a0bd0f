package com.mobile.zreader.net;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Performs one HTTP request: mode 0 is GET, 1 is POST with the body.
 */
public interface HttpStack {

	/** 访问模式: POST; any other mode is GET. */
	int POST = 1;

	/**
	 * headers and body may be null. Only POST uses the body.
	 */
	HttpResponse performRequest(int requestMode, String url, Map<String, String> headers,
			String body) throws IOException;
}
