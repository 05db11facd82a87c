/*
 * Holds one closed-position history record, with every field as a string.
 */
package com.melreno.quote.bean;

/*历史交易记录信息实体类*/
public class HNHistoryRecordBean {
	public String closedate;//平仓时间
	public String term;//持仓期限
	public String totaltader;//交易次数
	public String profitloss;//盈亏总额
}
