/*
 * Runs blocking HTTP requests through xUtils' HttpUtils.sendSync. GetDataThread and postDataThread
 * are meant for a worker thread: each builds its request and calls send, which posts one Message
 * to the caller's Handler with the caller's what code and the reply text as obj. postFile instead
 * returns the reply and lets HttpException reach the caller. isConnect and showConnectError let
 * callers check the network before starting a request.
 */
package com.alvenix.utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.NameValuePair;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

/**
 * 网络请求：在工作线程中同步请求，结果交给 Handler（what 为调用方给的代码，obj 为返回的字符串，失败时为 null）
 */
public class NetThread {

	public static boolean isConnect(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static void showConnectError(Context context) {
		CommonUtils.makeCustomToast(context, "网络不可用，请检查网络连接", Toast.LENGTH_SHORT);
	}

	/** 上传文件（multipart），返回服务器的回复 */
	public static String postFile(String url, Map<String, String> params, Map<String, File> files, String fileField)
			throws HttpException {
		RequestParams requestParams = new RequestParams();
		for (Map.Entry<String, String> e : params.entrySet()) {
			requestParams.addBodyParameter(e.getKey(), e.getValue());
		}
		// Every file is sent under the same field name fileField; the map's keys are not sent.
		for (File file : files.values()) {
			requestParams.addBodyParameter(fileField, file, "image/*");
		}
		return new HttpUtils().sendSync(HttpMethod.POST, url, requestParams).readString();
	}

	/**
	 * A request that throws HttpException still posts a message, with obj null, so the handler
	 * hears back on failure too; the message is handled on the Handler's own thread.
	 */
	private static void send(Handler handler, int what, HttpMethod method, String url, RequestParams params) {
		String result = null;
		try {
			result = new HttpUtils().sendSync(method, url, params).readString();
		} catch (HttpException e) {
			e.printStackTrace();
		}
		handler.sendMessage(Message.obtain(handler, what, result));
	}

	public static class GetDataThread implements Runnable {
		private final Handler handler;
		private final String url;
		private final int what;

		public GetDataThread(Handler handler, String url, int what) {
			this.handler = handler;
			this.url = url;
			this.what = what;
		}

		@Override
		public void run() {
			// A GET has no body, so params is null.
			send(handler, what, HttpMethod.GET, url, null);
		}
	}

	public static class postDataThread implements Runnable {
		private final Handler handler;
		private final String url;
		private final ArrayList<NameValuePair> values;
		private final int what;

		public postDataThread(Handler handler, String url, ArrayList<NameValuePair> values, int what) {
			this.handler = handler;
			this.url = url;
			this.values = values;
			this.what = what;
		}

		@Override
		public void run() {
			RequestParams params = new RequestParams();
			for (NameValuePair pair : values) {
				params.addBodyParameter(pair.getName(), pair.getValue());
			}
			send(handler, what, HttpMethod.POST, url, params);
		}
	}
}
