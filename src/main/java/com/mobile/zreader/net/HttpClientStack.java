/*
 * HttpStack on an AndroidHttpClient. For POST it builds an HttpPost carrying the body as a UTF-8
 * string entity; for anything else it builds an HttpGet. It then copies every header onto the
 * request and returns the client's response unchanged.
 */
package com.mobile.zreader.net;

import android.net.http.AndroidHttpClient;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.StringEntity;

/**
 * HttpStack over the platform's Apache client, for systems before SDK 9.
 */
public class HttpClientStack implements HttpStack {

	private AndroidHttpClient mClient;

	public HttpClientStack(AndroidHttpClient client) {
		mClient = client;
	}

	@Override
	public HttpResponse performRequest(int requestMode, String url, Map<String, String> headers,
			String body) throws IOException {
		HttpUriRequest request;
		// Any mode other than POST, 0 included, becomes a GET and the body is ignored.
		if (requestMode == POST) {
			HttpPost post = new HttpPost(url);
			if (body != null) {
				post.setEntity(new StringEntity(body, "utf-8"));
			}
			request = post;
		} else {
			request = new HttpGet(url);
		}
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				request.setHeader(header.getKey(), header.getValue());
			}
		}
		return mClient.execute(request);
	}
}
