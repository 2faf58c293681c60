/*
 * Pairs a title with a time string, both set in the only constructor.
 */
package com.alvenix.south.bean;

public class MeMyMeettingean {

	public String title;
	public String time;
	
	public MeMyMeettingean(String title, String time) {
		this.title = title;
		this.time = time;
	}
	
}
