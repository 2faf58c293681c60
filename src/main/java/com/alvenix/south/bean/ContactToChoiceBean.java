/*
 * Root holder of the department tree, a departList of ContactDepartment, printed in full by
 * toString.
 */
package com.alvenix.south.bean;

import java.util.ArrayList;

public class ContactToChoiceBean {

	public ArrayList<ContactDepartment> departList;

	@Override
	public String toString() {
		return "ContactToChoiceBean [departList=" + departList + "]";
	}
	
}
