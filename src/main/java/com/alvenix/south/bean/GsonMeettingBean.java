/*
 * Holds a result list of MessageMeettingBean items beside retCode and totalCount, which is its own
 * field and not derived from the list.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class GsonMeettingBean {

	public ArrayList<MessageMeettingBean>result;
	public int retCode;
	public int totalCount;
	
	@Override
	public String toString() {
		return "GsonMeettingBean [result=" + result + ", retCode=" + retCode + ", totalCount=" + totalCount + "]";
	}
	
}
