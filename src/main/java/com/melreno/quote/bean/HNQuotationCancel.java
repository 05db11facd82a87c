/*
 * Holds one cancel-order row as public strings: code, side, time, name, order and fill prices, and
 * volumes.
 */
package com.melreno.quote.bean;

/*交易五档*/
public class HNQuotationCancel {
	public String cancelCode;//点号
	public String cancelData;//买卖方
	public String cancelTime;//委托时间
	public String cancelName; // 证劵名称
	public String cancelEntrustPrice;//委托价格
	public String cancelFoldPrice;//成交价格
	public String cancelEntrust;//委托量
	public String cancelDeal;//成交量
}
