/*
 * Four int counts, noneAuditCount, totalCount, royalties and auditCount, each 0 until set and
 * stored independently of one another.
 */
package com.alvenix.south.bean;

public class TopCount {

	public int noneAuditCount;
	public int totalCount;
	public int royalties;
	public int auditCount;
	
	@Override
	public String toString() {
		return "TopCount [noneAuditCount=" + noneAuditCount + ", totalCount="
				+ totalCount + ", royalties=" + royalties + ", auditCount="
				+ auditCount + "]";
	}
	
}
