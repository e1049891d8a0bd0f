/*
 * HttpStack on HttpURLConnection that wraps the result in an Apache BasicHttpResponse, so callers
 * read either stack the same way. Headers are set first, a POST then writes the body as UTF-8, and
 * the status code, message and body stream become the response.
 */
package com.mobile.zreader.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * HttpStack over HttpURLConnection.
 */
public class HurlStack implements HttpStack {

	@Override
	public HttpResponse performRequest(int requestMode, String url, Map<String, String> headers,
			String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// Headers must be set before getOutputStream or getResponseCode, since those open the
		// connection.
		if (headers != null) {
			for (Map.Entry<String, String> header : headers.entrySet()) {
				conn.setRequestProperty(header.getKey(), header.getValue());
			}
		}
		if (requestMode == POST) {
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			OutputStream out = conn.getOutputStream();
			if (body != null) {
				out.write(body.getBytes("utf-8"));
			}
			out.close();
		} else {
			conn.setRequestMethod("GET");
		}
		int code = conn.getResponseCode();
		// Always labelled HTTP/1.1, whatever version the server answered with.
		BasicHttpResponse response = new BasicHttpResponse(new BasicStatusLine(
				new ProtocolVersion("HTTP", 1, 1), code, conn.getResponseMessage()));
		// 错误状态的内容在错误流里
		InputStream in = code < HttpURLConnection.HTTP_BAD_REQUEST ? conn.getInputStream()
				: conn.getErrorStream();
		// The stream stays open for the caller to read. With no stream the response has no entity,
		// and ReaderUtils.getResponseResult then returns null. An unknown length is -1.
		if (in != null) {
			BasicHttpEntity entity = new BasicHttpEntity();
			entity.setContent(in);
			entity.setContentLength(conn.getContentLength());
			response.setEntity(entity);
		}
		return response;
	}
}
