/*
 * Callback that TimePop calls with the chosen time text and the index that was given to showPop.
 */
package com.alvenix.view;

public interface OnTimeClickListener {
	public void onTime(String time, int index);
}
