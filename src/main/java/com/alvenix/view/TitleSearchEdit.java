/*
 * An EditText with a clear icon on its right that searches when the keyboard's search or enter key
 * is pressed. init, run by the constructors that take attributes, sets the background, the editor
 * listener and the right compound drawable. A tap released over that drawable calls the cancel
 * listener, may trigger an empty search, and clears the text. A search action hides the keyboard
 * and passes the current text to the search listener.
 */
package com.alvenix.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alvenix.south.R;

/**
 * 自定义带有删除按钮的EditText
 * 
 */
public class TitleSearchEdit extends EditText {

	OnCancelClickListener onCancelClickListener;
	Drawable cancelBtn;

	public interface OnCancelClickListener {
		public void cancelClick();
	}

	OnSearchListener onSearchListener;

	public interface OnSearchListener {
		public void search(String keyword);
	}

	View view;
	String type;

	// 设置输入框中的类型判断
	public void setType(String str) {
		type = str;
	}

	// 此构造不做初始化
	public TitleSearchEdit(Context context) {
		// Because init is skipped, this instance gets no clear icon from init and no editor
		// listener.
		super(context, null);
	}

	public TitleSearchEdit(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.editTextStyle);
		init();
	}

	public TitleSearchEdit(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		this.setBackgroundResource(R.drawable.bg_search);
		// 监听搜索点击事件
		this.setOnEditorActionListener(onEditListener);

		// 获取EditText的DrawableRight,获取不到（即未在xml中设置）则使用默认值
		cancelBtn = getCompoundDrawables()[2];
		if (cancelBtn == null) {
			cancelBtn = getResources().getDrawable(R.drawable.search_cancel);
		}
		// setCompoundDrawables uses the drawable's own bounds, so they are set to its intrinsic
		// size first or the icon would not be drawn.
		cancelBtn.setBounds(0, 0, cancelBtn.getIntrinsicWidth(),
				cancelBtn.getIntrinsicHeight());
		// 设置EditText的最右边的清除图标
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], cancelBtn, getCompoundDrawables()[3]);
	}

	/**
	 * 监听对于清除按钮点击的监听
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP
				&& getCompoundDrawables()[2] != null) {
			// The hit zone is the strip between the text area and the right padding, where the
			// drawable sits; with width 300, total right padding 60 and right padding 10, x must
			// be between 240 and 290.
			boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
					&& (event.getX() < ((getWidth() - getPaddingRight())));
			if (touchable) {
				// Both listeners are called here without a null check, so
				// setOnCancelClickListener, and setOnSearchListener unless type is
				// mainAddressContact, must be called before the user can tap the icon.
				onCancelClickListener.cancelClick();
				if (!getText().toString().equals("")) {
					// 输入框中内容不为空时才进入
					if (!"mainAddressContact".equals(type)) {
						onSearchListener.search("");
					}
				}
				this.setText("");
			}
		}
		// The touch is still passed to EditText, so focus and cursor handling happen as usual.
		return super.onTouchEvent(event);
	}

	/**
	 * EditText监听键盘事件
	 */
	private OnEditorActionListener onEditListener = new OnEditorActionListener() {

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			boolean isEnter = false;
			if (actionId == EditorInfo.IME_ACTION_SEARCH
					|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
				// 防止虚拟软件键盘多次发送EditText的请求监听处理（回车键按下、抬起各报一次，只在按下时搜索）
				if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
					hideKeybroad(v); // 影藏软键盘
					String keyword = TitleSearchEdit.this.getText().toString(); // 获取搜索框内容

					if (onSearchListener != null) {
						System.out.println("搜索");
						onSearchListener.search(keyword);
					}

				}
				// The key's release is consumed too, so it does not reach the text.
				isEnter = true;
			}
			// Returning true tells the editor the action was handled; any other action returns
			// false and gets the default handling.
			return isEnter;
		}
	};

	/**
	 * 隐藏软键盘
	 * 
	 * @param v
	 */
	private void hideKeybroad(View v) {
		InputMethodManager imm = (InputMethodManager) getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
		}
	}

	public void setOnSearchListener(OnSearchListener onSearchListener) {
		this.onSearchListener = onSearchListener;
	}

	public void setOnCancelClickListener(
			OnCancelClickListener onCancelClickListener) {
		this.onCancelClickListener = onCancelClickListener;
	}

}
