/*
 * Plain holder for one traded stock row: code, name, latest price, cost, available and held
 * amounts, and profit, all as strings.
 */
package com.melreno.quote.bean;

/*买卖的股票信息实体类*/
public class HNBuySellStockBean {
	public String code;//股票代码  188100
	public String name;//名称  招行
	public String price;//最新价  14.96
	public String profit;//盈亏 (可以自己计算)
	public String cost;//成本
	public String use;//可用
	public String pos;//持仓
	public String protfit_per;//盈亏百分比
	
}
