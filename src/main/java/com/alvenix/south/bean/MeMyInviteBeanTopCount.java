/*
 * Serializable pair of counts kept as strings, unlike the int counts in TopCount.
 */
package com.alvenix.south.bean;

import java.io.Serializable;

public class MeMyInviteBeanTopCount implements Serializable {
    
    public String auditCount;
    public String totalCount;

}
