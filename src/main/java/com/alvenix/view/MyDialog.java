/*
 * Shows a modal dialog from dialog_forwarding that displays a message above a text field and two
 * tappable labels, and reports the choice to OnCustomDialogListener. The three-argument
 * constructor stores the message and the listener, and onCreate puts the message in
 * contentTextView and wires both labels to one click listener. That listener dismisses the dialog,
 * then calls cancle, or sure with the field's trimmed text; the label texts are not set here, so
 * the layout's own texts show.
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
public class MyDialog extends Dialog {

	// 自定义Dialog的监听事件类，外部借口
	public interface OnCustomDialogListener {
		public void sure(String msg);

		public void cancle();
	}

	public MyDialog(Context context) {
		super(context);
	}

	OnCustomDialogListener onCustomDialogListener;
	String content;

	// 构造函数，接收字符串，用于初始化提示框显示的内容
	public MyDialog(Context context, String content,
			OnCustomDialogListener onCustomDialogListener) {
		super(context, R.style.MyDialog);
		this.content = content;
		this.onCustomDialogListener = onCustomDialogListener;

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_forwarding);
		
		TextView contentTextView = (TextView) findViewById(R.id.contentTextView);
		contentTextView.setText(content);
		
		TextView cancleTextView = (TextView) findViewById(R.id.cancleTextView);
		cancleTextView.setOnClickListener(onClickListener);
		
		TextView sureTextView = (TextView) findViewById(R.id.sureTextView);
		sureTextView.setOnClickListener(onClickListener);
		
		resultEditText = (EditText)findViewById(R.id.resultEditText);
	}
	
	/**
	 * resultEditText is assigned in onCreate, and clicks can only arrive after the labels are
	 * wired there, so the field is set by the time sure reads it.
	 */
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
					onCustomDialogListener.sure(resultEditText.getText().toString().trim());
				}
				break;
			}
		}
	};
	EditText resultEditText;
	
}
