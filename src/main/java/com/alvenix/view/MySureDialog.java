/*
 * Shows a confirmation dialog from dialog_sure with a message and two tappable labels, and reports
 * which label was tapped through a listener whose sure takes no argument. The constructor stores
 * the message, the label texts and the listener. onCreate writes each non-empty string into its
 * view and wires both labels to one click listener, which dismisses the dialog before calling
 * cancle or sure.
 */
package com.alvenix.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvenix.south.R;

/***
 * 自定义Dialog
 * 
 */
public class MySureDialog extends Dialog {

	// 自定义Dialog的监听事件类，外部借口
	public interface OnCustomDialogListener {
		public void sure();

		public void cancle();
	}

	public MySureDialog(Context context) {
		super(context);
	}

	OnCustomDialogListener onCustomDialogListener;
	String content;
	String cancel;
	String sure;

	// 构造函数，接收字符串，用于初始化提示框显示的内容
	public MySureDialog(Context context, String content, String cancel,
			String sure, OnCustomDialogListener onCustomDialogListener) {
		super(context, R.style.MyDialog);
		this.content = content;
		this.cancel = cancel;
		this.sure = sure;
		this.onCustomDialogListener = onCustomDialogListener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_sure);

		TextView contentTextView = (TextView) findViewById(R.id.contentTextView);
		// content, cancel and sure must all be non-null when onCreate runs; an empty string keeps
		// the layout's own text for that view.
		if (content.equals("")) {
		} else {
			contentTextView.setText(content);
		}

		TextView cancleTextView = (TextView) findViewById(R.id.cancleTextView);
		cancleTextView.setOnClickListener(onClickListener);
		if (cancel.equals("")) {
		} else {
			cancleTextView.setText(cancel);
		}

		TextView sureTextView = (TextView) findViewById(R.id.sureTextView);
		sureTextView.setOnClickListener(onClickListener);
		if (sure.equals("")) {
		} else {
			sureTextView.setText(sure);
		}

		resultEditText = (EditText) findViewById(R.id.resultEditText);
	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.cancleTextView:
				dismiss();
				if (onCustomDialogListener != null) {
					onCustomDialogListener.cancle();
				}
				break;
			case R.id.sureTextView:
				dismiss();
				if (onCustomDialogListener != null) {
					onCustomDialogListener.sure();
				}
				break;
			}
		}
	};
	EditText resultEditText;

}
