/*
 * Holds one order row for the cancel-order query, adding order time, volumes, prices, order
 * number, direction and status to HNStockBean. Direction and status are stored as ints.
 * getDirectText and getStatusText turn them into display text, and they map only the codes named
 * by the DIRECT_ and STATUS_ constants.
 */
package com.melreno.quote.bean;

/**
 * 撤单查询的股票信息实体类
 */
public class HNCancelStockBean extends HNStockBean {

	private String odertm;// 委托时间
	private String ordervol;// 委托量
	private String oderrp;// 委托价格
	private String tradevol;// 成交量
	private String tradep;// 成交价格
	
	/**
	 * Holds DIRECT_BUY or DIRECT_SELL; it stays 0 until setDirect is called.
	 */
	private int direct;// 买卖方向
	
	/**
	 * Holds one of STATUS_NOT_DELL to STATUS_ORDER_FAIL; it stays 0 until setStatus is called.
	 */
	private int status;// 状态
	public static final int STATUS_NOT_DELL = 1;// 未成交
	public static final int STATUS_PART_DELL = 2;// 部分成交
	public static final int STATUS_ALL_DELL = 3;// 已成交
	public static final int STATUS_REVOKE = 4;// 撤单
	public static final int STATUS_ORDER_FAIL = 5;// 下单失败
	
	public static final int DIRECT_BUY = 1;// 买卖方向：买
	public static final int DIRECT_SELL = 2;// 买卖方向：卖
	
	private String reqnum;// 委托编号

	public String getOdertm() {
		return odertm;
	}

	public void setOdertm(String odertm) {
		this.odertm = odertm;
	}

	public String getOrdervol() {
		return ordervol;
	}

	public void setOrdervol(String ordervol) {
		this.ordervol = ordervol;
	}

	public String getOderrp() {
		return oderrp;
	}

	public void setOderrp(String oderrp) {
		this.oderrp = oderrp;
	}

	public String getTradevol() {
		return tradevol;
	}

	public void setTradevol(String tradevol) {
		this.tradevol = tradevol;
	}

	public String getTradep() {
		return tradep;
	}

	public void setTradep(String tradep) {
		this.tradep = tradep;
	}
	
	
	/**
	 * 获取买卖方向
	 * 
	 * @return 1-买, 2-卖
	 */
	public int getDirect() {

		return direct;
	}

	/**
	 * 获取买卖方向描述
	 * 
	 * @return "买", "卖"
	 */
	public String getDirectText() {
		String str = "";
		// Any direction other than 1 or 2, including the unset 0, returns an empty string. The
		// cases use literal values rather than the DIRECT_ constants, so editing those constants
		// leaves this mapping unchanged.
		switch (direct) {
		case 1:
			str = "买";
			break;
		case 2:
			str = "卖";
			break;
		}

		return str;
	}

	/**
	 * 设置买卖方向
	 * 
	 * @param direct
	 *            1-买, 2-卖
	 */
	public void setDirect(int direct) {

		this.direct = direct;
	}

	/**
	 * 获取状态
	 * 
	 * @return STATUS_NOT_DELL ~ STATUS_ORDER_FAIL
	 */
	public int getStatus() {

		return status;
	}

	public String getStatusText() {
		String str = "";

		// Codes 1 to 5 follow the STATUS_ constants in order. An unset status (0) or any other
		// code returns an empty string, so callers cannot rely on a non-empty result.
		switch (status) {
		case 1:
			str = "未成交";
			break;
		case 2:
			str = "部分成交";
			break;
		case 3:
			str = "已成交";
			break;
		case 4:
			str = "撤单";
			break;
		case 5:
			str = "下单失败";
			break;
		}

		return str;
	}

	/**
	 * 设置状态
	 * 
	 * @param status
	 */
	public void setStatus(int status) {

		this.status = status;
	}
	
	
	/**
	 * 获取委托编号
	 * 
	 * @return 委托编号
	 */
	public String getReqnum() {

		return reqnum;
	}

	/**
	 * 设置委托编号
	 * 
	 * @param reqnum
	 *            委托编号
	 */
	public void setReqnum(String reqnum) {

		this.reqnum = reqnum;
	}
}
