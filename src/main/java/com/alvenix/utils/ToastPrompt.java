/*
 * Reports a failed HTTP exchange by printing the caller's message and the exception code, then
 * showing a short toast whose text depends on that code.
 */
package com.alvenix.utils;

import android.content.Context;
import android.widget.Toast;

import com.lidroid.xutils.exception.HttpException;

// 为了解决多次重复代码，凡是需要HTTP的交互的类，需调用此接口就行
public class ToastPrompt {

	public static void Show(Context context, HttpException error, String msg) {
		System.out.println(msg);
		System.out.println("error.getExceptionCode() = " + error.getExceptionCode());
		// Codes are checked in order, 500 then 0, so any other code, say 404, gets the generic
		// message.
		if (error.getExceptionCode() == 500) {
			// 500 INTERNAL SERVER ERROR ：内部错误
			CommonUtils.makeCustomToast(context, "连接服务器失败,内部服务器错误。", Toast.LENGTH_SHORT);
			// 0超时
		} else if (error.getExceptionCode() == 0) {
			CommonUtils.makeCustomToast(context, "连接服务器失败,连接超时。", Toast.LENGTH_SHORT);
		} else {
			// 其他错误
			CommonUtils.makeCustomToast(context, "连接服务器失败。", Toast.LENGTH_SHORT);
		}
	}

}
