/*
 * Stand-in for xUtils 2's HttpUtils (com.lidroid.xutils), which no registry serves: sends GET and POST
 * requests with RequestParams on a background thread over HttpURLConnection (multipart when the
 * params hold files) and calls the RequestCallBack on the main thread. GET replies are kept in a
 * small cache for the expiry that the configure calls set (60 s by default), as the library does.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	/**
	 * This cache has no size limit and keeps entries after they expire, while the library's HTTP
	 * cache is a bounded LRU cache.
	 */
	private static final Map<String, Object[]> CACHE = new ConcurrentHashMap<String, Object[]>();
	private static long defaultExpiry = 60 * 1000;
	private long currentExpiry = defaultExpiry;

	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		currentExpiry = expiry;
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		defaultExpiry = expiry;
		currentExpiry = expiry;
		return this;
	}

	/**
	 * Both send forms return nothing here, while the library returns an HttpHandler that the
	 * caller can use to cancel the request.
	 */
	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	@SuppressWarnings("unchecked")
	public <T> void send(final HttpMethod method, String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		final String target = params == null ? url : params.withQuery(url);
		final long expiry = currentExpiry;
		callBack.onStart();
		POOL.execute(new Runnable() {
			public void run() {
				try {
					Object[] hit = CACHE.get(target);
					final String result;
					if (method == HttpMethod.GET && hit != null && (Long) hit[1] > System.currentTimeMillis()) {
						result = (String) hit[0];
					} else {
						result = request(method, target, params);
						if (method == HttpMethod.GET) {
							CACHE.put(target, new Object[] { result, System.currentTimeMillis() + expiry });
						}
					}
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(new ResponseInfo<T>((T) result));
						}
					});
				} catch (final HttpException e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		});
	}

	/** Blocking form of send, for callers already on a worker thread. */
	public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
		return new ResponseStream(request(method, params == null ? url : params.withQuery(url), params));
	}

	/**
	 * A failed request is reported at once, with no retries; the library retries failed requests
	 * by default.
	 */
	private static String request(HttpMethod method, String url, RequestParams params) throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(URI.create(encode(url)).toASCIIString())
					.openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST && params != null) {
				conn.setDoOutput(true);
				String boundary = "----xutils" + System.nanoTime();
				boolean multipart = !params.getFileParams().isEmpty();
				conn.setRequestProperty("Content-Type", multipart ? "multipart/form-data; boundary="
						+ boundary : "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				if (multipart) {
					writeMultipart(out, params, boundary);
				} else {
					out.write(RequestParams.form(params.getBodyParams()).getBytes(StandardCharsets.UTF_8));
				}
				out.close();
			}
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code, conn.getResponseMessage());
			}
			return read(conn.getInputStream());
		} catch (IOException e) {
			throw new HttpException(0, e.toString());
		}
	}

	/** Percent-encodes what a URL can't carry (spaces, Chinese search text), as a URI builder does. */
	private static String encode(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c > 0x20 && c < 0x7f && c != '"' && c != '<' && c != '>' && c != '\\' && c != '^'
					&& c != '`' && c != '{' && c != '|' && c != '}') {
				sb.append((char) c);
			} else {
				sb.append('%').append(String.format("%02X", c));
			}
		}
		return sb.toString();
	}

	private static void writeMultipart(OutputStream out, RequestParams params, String boundary)
			throws IOException {
		for (Map.Entry<String, String> e : params.getBodyParams().entrySet()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
		}
		for (Map.Entry<String, File> e : params.getFileParams()) {
			out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
					+ "\"; filename=\"" + e.getValue().getName() + "\"\r\nContent-Type: "
					+ "application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
			out.write(Files.readAllBytes(e.getValue().toPath()));
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return bytes.toString("UTF-8");
	}
}
