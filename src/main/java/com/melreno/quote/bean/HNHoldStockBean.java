/*
 * Holds one position from the holdings query and recomputes market value and profit on every call
 * rather than storing them. getValue multiplies nowhold by nowprice. getProfitandloss subtracts
 * the cost basis (cost times nowhold) from that value. getProfitandlossper divides that difference
 * by the same basis.
 */
package com.melreno.quote.bean;

import java.math.BigDecimal;

/**
 * 持仓查询的股票信息实体类
 */
public class HNHoldStockBean extends HNStockBean {

	/**
	 * 成本价格
	 */
	private String cost;
	/**
	 * 当前持仓
	 */
	private String nowhold;

	/**
	 * 可用持仓
	 */
	private String canusehold;

	/**
	 * 盈亏
	 */
	private String profitandloss;
	/**
	 * 盈亏比例
	 */
	private String profitandlossper;

	/**
	 * 股票当前价格
	 */
	private float nowprice;
	private double value; // = 市值, 盈亏 = nowprice * nowhold - cost * nowhold

	/**
	 * @return 市值
	 */
	public double getValue() {
		// nowhold must be an integer string; a null, empty or decimal value throws
		// NumberFormatException. Building the BigDecimal from Float.toString keeps the price's
		// printed digits, so 100 times 14.96 gives 1496.0.
		int _nowhold = Integer.parseInt(nowhold);
		BigDecimal _bnowhold = new BigDecimal(Integer.toString(_nowhold));
		BigDecimal _bnowprice = new BigDecimal(Float.toString(nowprice));
		BigDecimal _bvalue = _bnowhold.multiply(_bnowprice);
		return _bvalue.doubleValue();
	}

	/**
	 * 盈亏： 盈亏 = 市值 - 持仓 * 成本
	 * 
	 * @return 返回盈亏值
	 */
	public double getProfitandloss() {
		double value = getValue();
		// cost may contain thousands separators, which are removed before parsing. For example,
		// cost "1,234.5" and nowhold "10" give a basis of 12345.0.
		double cost = Double.parseDouble(getCost().replace(",", "")) * Double.parseDouble(getNowhold());
		return value - cost;
	}

	/**
	 * 盈亏比例： 盈亏比例 = 盈亏值 / （持仓 * 成本）
	 * @return 返回比例数
	 */
	public double getProfitandlossper() {
		double cost = Double.parseDouble(getCost().replace(",", "")) * Double.parseDouble(getNowhold());
		// A zero basis returns 0 instead of dividing. The result is a fraction, not a percentage:
		// a profit of 50 on a basis of 1000 gives 0.05.
		if(cost != 0) {
			return getProfitandloss() / cost;
		} else {
			return 0;
		}
	}

	public String getNowhold() {
		return nowhold;
	}

	public void setNowhold(String nowhold) {
		this.nowhold = nowhold;
	}

	public String getCanusehold() {
		return canusehold;
	}

	public void setCanusehold(String canusehold) {
		this.canusehold = canusehold;
	}

	
	public float getNowprice() {
		return nowprice;
	}

	public void setNowprice(float nowprice) {
		this.nowprice = nowprice;
	}

	public String getCost() {
		return cost;
	}
	
	public void setCost(String cost) {
		this.cost = cost;
	}
}
