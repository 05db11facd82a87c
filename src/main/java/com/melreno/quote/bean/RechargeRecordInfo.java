/*
 * Holds one recharge record's time, id, amount text and integer status, and turns that status into
 * a Chinese label through two getters that read the same field under different number mappings.
 */
package com.melreno.quote.bean;

public class RechargeRecordInfo {

    private String rechargetime;

    public String getRechargetime() {
        return rechargetime;
    }

    public void setRechargetime(String rechargetime) {
        this.rechargetime = rechargetime;
    }

    /**
     * COMPLETE is used only by getStatus; getStatus2 tests the literals 1 and 2 directly.
     */
    private static final int COMPLETE = 1;

    /*
    * 1已完成
    * 其他未完成
    * */
    private int status;

    /**
     * Maps 1 to 完成 and every other value, including the default 0 of an unset record, to 未完成. The
     * getter returns String while setStatus takes int, so no String value can be fed back in.
     */
    public String getStatus() {
        String state = null;
        switch (status) {
            case COMPLETE:
                state = "完成";
                break;
            default:
                state = "未完成";
                break;
        }
        return state;
    }

    /*
    * 1审批中
    * 2完成
    * 其他未完成
    * */
    public String getStatus2() {
        // Reads the same field with a different mapping: 1 gives 审批中 and 2 gives 完成. So status 1
        // reads as 完成 from getStatus but as 审批中 here, and 2 reads as 未完成 there. Use the getter
        // that matches the numbering of the data.
        String state = null;
        switch (status) {
            case 1:
                state = "审批中";
                break;
            case 2:
                state = "完成";
                break;
            default:
                state = "未完成";
                break;
        }
        return state;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    private String rechargeid;

    public String getRechargeid() {
        return rechargeid;
    }

    public void setRechargeid(String rechargeid) {
        this.rechargeid = rechargeid;
    }

    /**
     * Kept as text and never parsed, so a value such as "100.50" comes back exactly as set.
     */
    private String amount;

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
