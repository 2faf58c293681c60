package com.alvenix.south.bean;

public class MeMyInviteBeanTopCount {
    
    /**
     * Counts are Strings here, unlike the int counts in TopCount.
     */
    public String auditCount;
    public String totalCount;

}
