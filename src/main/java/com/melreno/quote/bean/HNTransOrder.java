/*
 * Holds one same-day order in two separate sets of fields. One set is public raw fields such as
 * ordervol, orderp and status. The other is private display fields reached through getters and
 * setters. The eight-argument constructor fills only the private set, so the public fields stay
 * null unless assigned directly, and nothing copies values between the two sets.
 */
package com.melreno.quote.bean;

/**
 * 登录后的交易Bean(当日委托)
 */
public class HNTransOrder {
	public String tradedate;// 成交日期
	public String code;// 编号
	public String name;// 姓名
	public String direct;// 买卖方向
	public String tradep;// 成交价格
	public String ordervol;// 委托量
	public String orderp;// 委托价格
	public String tradevol;// 成交数量
	/**
	 * This raw status string is separate from orderState; neither is derived from the other.
	 */
	public String status;// 状态
	public String ordertm;// 委托时间

	private String orderEntrustPrice; // 委托价格
	private String orderFoldPrice; // 成交价格
	private String orderEntrust; // 委托量
	private String orderDeal; // 成交量
	private String orderTime; // 委托时间
	private String orderType; // 买卖方向
	private String orderState; // 状态(未成交 部成 已成交 撤单)
	private String orderName; // 证券简称

	/**
	 * Leaves every field null.
	 */
	public HNTransOrder() {
	}

	/**
	 * The argument order differs from the field order: name, time, order price, fill price, order
	 * volume, fill volume, direction, state. Swapping two of these string arguments still
	 * compiles, so check the order at each call site.
	 */
	public HNTransOrder(String orderName, String orderTime,
			String orderEntrustPrice, String orderFoldPrice,
			String orderEntrust, String orderDeal, String orderType,
			String orderState) {
		super();
		this.orderName = orderName;
		this.orderTime = orderTime;
		this.orderEntrustPrice = orderEntrustPrice;
		this.orderFoldPrice = orderFoldPrice;
		this.orderEntrust = orderEntrust;
		this.orderDeal = orderDeal;
		this.orderType = orderType;
		this.orderState = orderState;
	}

	public String getOrderName() {
		return orderName;
	}

	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderEntrustPrice() {
		return orderEntrustPrice;
	}

	public void setOrderEntrustPrice(String orderEntrustPrice) {
		this.orderEntrustPrice = orderEntrustPrice;
	}

	public String getOrderFoldPrice() {
		return orderFoldPrice;
	}

	public void setOrderFoldPrice(String orderFoldPrice) {
		this.orderFoldPrice = orderFoldPrice;
	}

	public String getOrderEntrust() {
		return orderEntrust;
	}

	public void setOrderEntrust(String orderEntrust) {
		this.orderEntrust = orderEntrust;
	}

	public String getOrderDeal() {
		return orderDeal;
	}

	public void setOrderDeal(String orderDeal) {
		this.orderDeal = orderDeal;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public String getOrderState() {
		return orderState;
	}

	public void setOrderState(String orderState) {
		this.orderState = orderState;
	}

}
