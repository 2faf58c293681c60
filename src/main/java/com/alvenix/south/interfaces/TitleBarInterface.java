/*
 * Declares two no-argument callbacks, back and search, for implementers to supply.
 */
package com.alvenix.south.interfaces;

public interface TitleBarInterface {

	public void back();

	public void search();

}
