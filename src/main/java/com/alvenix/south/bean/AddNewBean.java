/*
 * Holds one retCode, kept as text rather than the int used by other beans, and prints it in
 * toString.
 */
package com.alvenix.south.bean;

public class AddNewBean {

	public String retCode;

	@Override
	public String toString() {
		return "AddNewBean [retCode=" + retCode + "]";
	}	
}
