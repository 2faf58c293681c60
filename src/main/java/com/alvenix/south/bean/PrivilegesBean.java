/*
 * Eight public boolean flags, each false unless set, so an absent flag reads as false.
 */
package com.alvenix.south.bean;

public class PrivilegesBean {
	public boolean personnelSystem;
	public boolean personnelConsulting;
	public boolean auditCompanyNew;
	public boolean meeting;
	public boolean train;
	public boolean administrativeConsulting;
	public boolean otherConsulting;
	public boolean generalConsulting;
	@Override
	public String toString() {
		// Prints all eight flags in declaration order.
		return "PrivilegesBean [personnelSystem=" + personnelSystem + ", personnelConsulting=" + personnelConsulting
				+ ", auditCompanyNew=" + auditCompanyNew + ", meeting=" + meeting + ", train=" + train
				+ ", administrativeConsulting=" + administrativeConsulting + ", otherConsulting=" + otherConsulting
				+ ", generalConsulting=" + generalConsulting + "]";
	}
	
}
