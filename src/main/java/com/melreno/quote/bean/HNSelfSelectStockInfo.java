/*
 * Holds one watch-list or order entry in public string fields; market and direction are string
 * codes, not ints.
 */
package com.melreno.quote.bean;

public class HNSelfSelectStockInfo {
	public int type;//delete:true "\r"
	public String id;//'id4020'
	public String ordertm; //'09:32:46.188'
	public String product_code;//证券代码
	public String tradevol; //委托量,成交量
	public String tradep; //委托价格,成交价
	public String date; //日期
	
	public String abbreviation;// 证券简称
	public String count;// 持仓数量
	public String price;// 股价
	public String attentime;// 关注时间
	public String attenPrice;// 关注价格
	public String orderp;// 委托价格
	public String nowPrice;// 最新价格
	public String status;// 委托状态
	/** 买卖方向 1 买  2卖 */
	public String direct;// 买卖方向
	public String ordervol; // 委托数量
	/** 市场的id  1 上交所 0 深交所 */
	public String trade_market;
	public String name;// 姓名

}
