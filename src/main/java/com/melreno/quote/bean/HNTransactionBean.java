/*
 * List item for a managed-account product, identified by a random UUID that equals compares.
 * setEntrustment turns a percentage into a target price based on lastDayClosingPrice and then
 * recomputes profitandloss against cost. getProfitAndLoss and isProfit read that result. Operation
 * state is an int shown as text, and the end date is reformatted when it is set.
 */
package com.melreno.quote.bean;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.UUID;

/**
 * ----------------------------------------------------- <br>
 * 列表Item对象
 * 
 */
public class HNTransactionBean implements Serializable {
	public static String EXTRA_ITEM = "EXTRA_ITEM";
	
	/*请参照 操作状态类型文档*/
	// 1审核中
	public static final int OPERATION_TYPE_CHECKING = 1;
	// 2操作中
	public static final int OPERATION_TYPE_OPERATING = 2;
	// 3已终止
	public static final int OPERATION_TYPE_STOP = 3;
	// 4已完成
	public static final int OPERATION_TYPE_FINISH = 4;
	// 7不通过
	public static final int OPERATION_TYPE_NOTPASS = 7;
	
	//  5-初赛标识
	public static final int TYPE_PRIMARY = 5;
	//  6-中级赛标识 
	public static final int TYPE_INTERMEDIA = 6;
	
	// 判断两个对象是否相等
	@Override
	public boolean equals(Object o) {
		// Compares only the UUID assigned at construction. A deserialized copy keeps its id and
		// equals its source, while two separately built beans with the same data are unequal.
		return this.id.equals(((HNTransactionBean) o).id);
	}

	// 每个对象具有唯一的id
	private UUID id = UUID.randomUUID();

	// 收益
	public String prolost;
	// 持仓类型
	public int product_type;
	// 盈利
	private float profitandloss;
	// 操作状态类型
	private int operation_type;
	// 终止日期
	private String end_date;
	// 昨日收盘价
	public float lastDayClosingPrice;

	// 成本
	public float cost;
	// 可用金额
	public String available_money;
	// 证券简称
	public String ename;
	// 证券代码
	public String product_code;

	// 委托收益
	private float entrustment = 0;

	// 控件显示状态
	public String day;

	// 选中的左侧要卖出的证券
	public boolean isCheckedToSell = false;

	/**
	 * 设置委托收益
	 * 
	 * @param per
	 */
	public void setEntrustment(int per) {
		// per is a percent. For example, per 5 with a close of 10.0 gives 1.05 times 10.0 = 10.5,
		// which the format rounds to two decimals before it is parsed back. Set cost before
		// calling, because setProfitAndLoss runs immediately afterwards.
		DecimalFormat df = new DecimalFormat("#.00");
		entrustment = Float.parseFloat(df.format((1 + per * 0.01)
				* lastDayClosingPrice));
		setProfitAndLoss();
	}

	public String getEntrustment() {
		// 0 also means "not set", so a computed price of exactly 0 shows "--" as well.
		if (entrustment == 0)
			return "--";
		else
			return entrustment + "";
	}

	/**
	 * 设置盈亏
	 */
	public void setProfitAndLoss() {
		// Gives a fraction, not a percent: entrustment 10.5 and cost 10.0 give 0.05. With float
		// division, a cost of 0 gives Infinity or NaN rather than an exception.
		profitandloss = (entrustment - cost)/cost ;
	}

	/**
	 * 获取盈亏
	 */
	public String getProfitAndLoss() {
		DecimalFormat df = new DecimalFormat("0.00");
		// Scales by 100 for display, so 0.05 becomes "5.00%".
		return df.format(100 * profitandloss) + "%";
	}

	/**
	 * 是否展示绿色 true则展示红色 false展示绿色
	 */
	public boolean isProfit() {
		// Zero counts as profit.
		return profitandloss >= 0;
	}

	/**
	 * 形参表示的值请参照 操作状态类型
	 */
	public void setOperateType(int type) {
		this.operation_type = type;
	}
	
	/**
	 * 获取操作状态码
	 */
	public int getOperateTypeNum() {
		return operation_type;
	}

	/**
	 * 获取操作状态类型
	 */
	public String getOperateType() {
		String return_type = "";
		// Codes follow the OPERATION_TYPE_ constants, and 2 is shown as "操盘中". The type codes 5
		// and 6, and any unknown code, return an empty string.
		switch (operation_type) {
		case 1:
			return_type = "审核中";
			break;
		case 2:
			return_type = "操盘中";
			break;
		case 3:
			return_type = "已终止";
			break;
		case 4:
			return_type = "已完成";
			break;
		case 7:
			return_type = "不通过";
			break;
		}
		return return_type;

	}
	
	/* yyyyMMdd -> yyyy-MM-dd */
	public void setEndDate(String str) {
		// Expects at least eight characters; null or shorter input throws. Characters after the
		// eighth are dropped.
		end_date = str.substring(0, 4)+"-"+str.substring(4, 6)+"-"
				+str.subSequence(6, 8);
	}
	
	public String getEndDate() {
		return end_date;
	}

}
