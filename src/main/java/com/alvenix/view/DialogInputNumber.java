/*
 * Shows a modal dialog built from dialog_input_number with a title, a text field and two tappable
 * labels, and hands the outcome to OnCustomDialogListener. The four-argument constructor stores
 * the title, the label texts and the listener; onCreate reads them to fill the views and keeps the
 * field for the click handler. Both labels share one click listener, which dismisses the dialog
 * before calling cancle, or sure with the field's trimmed text.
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
public class DialogInputNumber extends Dialog {

	// 自定义Dialog的监听事件类，外部借口
	public interface OnCustomDialogListener {
		public void sure(String msg);

		public void cancle();
	}

	public DialogInputNumber(Context context) {
		super(context);
	}

	OnCustomDialogListener onCustomDialogListener;
	String content;
	String cancel;
	String sure;

	// 构造函数，接收字符串，用于初始化提示框显示的内容
	public DialogInputNumber(Context context, String content, String sure,
			String cancel, OnCustomDialogListener onCustomDialogListener) {
		super(context, R.style.MyDialog);
		this.content = content;
		this.sure = sure;
		this.cancel = cancel;
		this.onCustomDialogListener = onCustomDialogListener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_input_number);

		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(content);

		TextView cancleTextView = (TextView) findViewById(R.id.cancleTextView);
		cancleTextView.setOnClickListener(onClickListener);
		// Both label strings must be non-null before onCreate runs; passing an empty string leaves
		// the layout's default label in place.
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
				// The dialog closes even when no listener was given; with one, the listener
				// receives the trimmed field text, so " 7 " becomes "7".
				dismiss();
				if (onCustomDialogListener != null) {
					onCustomDialogListener.sure(resultEditText.getText().toString().trim());
				}
				break;
			}
		}
	};
	EditText resultEditText;

}
