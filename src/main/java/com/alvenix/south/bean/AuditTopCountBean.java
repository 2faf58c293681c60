/*
 * Holds two counts, auditCount and noneAuditCount, as private ints behind accessors; both start at
 * 0 until set.
 */
package com.alvenix.south.bean;

public class AuditTopCountBean {

	private int auditCount;
	private int noneAuditCount;
	public int getNoneAuditCount() {
		return noneAuditCount;
	}
	public void setNoneAuditCount(int noneAuditCount) {
		this.noneAuditCount = noneAuditCount;
	}
	public int getAuditCount() {
		return auditCount;
	}
	public void setAuditCount(int auditCount) {
		this.auditCount = auditCount;
	}
	
	
}
