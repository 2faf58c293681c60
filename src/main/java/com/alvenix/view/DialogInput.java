/*
 * Shows a modal dialog with a title, a text field and two tappable labels, then reports the user's
 * choice through OnCustomDialogListener. The caller supplies the title, the label texts and the
 * listener in the four-argument constructor, and onCreate inflates dialog_input and fills the
 * views from those fields. One shared click listener serves both labels: it dismisses the dialog
 * first, then reports cancle, or sure with the field's trimmed text.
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
public class DialogInput extends Dialog {

	// 自定义Dialog的监听事件类，外部借口
	public interface OnCustomDialogListener {
		public void sure(String msg);

		public void cancle();
	}

	public DialogInput(Context context) {
		super(context);
	}

	OnCustomDialogListener onCustomDialogListener;
	String content;
	String cancel;
	String sure;

	// 构造函数，接收字符串，用于初始化提示框显示的内容
	public DialogInput(Context context, String content, String sure,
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
		setContentView(R.layout.dialog_input);
		
		TextView titleTextView = (TextView) findViewById(R.id.titleTextView);
		titleTextView.setText(content);
		
		TextView cancleTextView = (TextView) findViewById(R.id.cancleTextView);
		cancleTextView.setOnClickListener(onClickListener);
		// onCreate calls equals on cancel and sure, so both must be non-null here; an empty string
		// keeps the label text from the layout.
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
		
		resultEditText = (EditText)findViewById(R.id.resultEditText);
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
					// Text is trimmed before delivery, so "  12 " arrives as "12" and input of
					// only spaces arrives as an empty string.
					onCustomDialogListener.sure(resultEditText.getText().toString().trim());
				}
				break;
			}
		}
	};
	EditText resultEditText;
	
}
