/*
 * Holds one friend entry in a private-fund detail view, all as strings.
 */
package com.melreno.quote.bean;

/*私募基金详情 "我的好友" 信息实体类*/
public class HNMyfriendBean {
	public String name;//名称
	public String type;//持仓类型
	public String money;//进入金额
	public String time;//加入时间
}
