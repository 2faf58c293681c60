/* Stand-in for xUtils 2's RequestParams: query-string, body and file parameters of one request. */
package com.lidroid.xutils.http;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RequestParams {
	/**
	 * A repeated name replaces the earlier value here, while the library's parameter lists keep
	 * both.
	 */
	private final Map<String, String> queryParams = new LinkedHashMap<String, String>();
	private final Map<String, String> bodyParams = new LinkedHashMap<String, String>();
	private final List<Map.Entry<String, File>> fileParams = new ArrayList<Map.Entry<String, File>>();

	public void addQueryStringParameter(String name, String value) {
		queryParams.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	/**
	 * The mimeType is ignored, and HttpUtils sends every file as application/octet-stream.
	 */
	public void addBodyParameter(String name, File file, String mimeType) {
		fileParams.add(new AbstractMap.SimpleEntry<String, File>(name, file));
	}

	public Map<String, String> getBodyParams() {
		return bodyParams;
	}

	public List<Map.Entry<String, File>> getFileParams() {
		return fileParams;
	}

	/** The url with the query-string parameters appended. */
	public String withQuery(String url) {
		if (queryParams.isEmpty()) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + form(queryParams);
	}

	public static String form(Map<String, String> params) {
		StringBuilder sb = new StringBuilder();
		try {
			for (Map.Entry<String, String> e : params.entrySet()) {
				sb.append(sb.length() == 0 ? "" : "&").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}
}
