/*
 * Holds one executed trade, mostly as public strings. The direction is a private int that can only
 * be read back as display text.
 */
package com.melreno.quote.bean;

/**
 * 交易的成交的实体类
 */
public class HNTransDeal {
	public static final int DIRECT_BUY = 1;// 买卖方向：买
	public static final int DIRECT_SELL = 2;// 买卖方向：卖
	
	public String tradedate;// 成交日期
	public String code;// 成交编号
	public String name;// 证劵名称
	public String tradevol;// 成交数量
	public String tradep;// 成交价格
	public String trademoney;// 成交金额
	private int direct;// 买卖方向
	public String dealCodeOrTime; // 交易代码或时间
	public String dealName; // 证券代码名称或买卖方向
	public String dealPrice; // 成交均价
	public String dealCount; // 成交数量
	public String dealAllPrice; // 成交总价
	public String dealType; // 成交方向
	
	public void setDirect(int direct) {

		this.direct = direct;
	}

	/**
	 * 获取买卖方向描述
	 * 
	 * @return "买入", "卖出"
	 */
	public String getDirectText() {
		// Direction 1 gives "买入" and 2 gives "卖出"; anything else, including the unset 0, gives an
		// empty string. No getter returns the raw int.
		String str = "";
		switch (direct) {
		case 1:
			str = "买入";
			break;
		case 2:
			str = "卖出";
			break;
		}

		return str;
	}
}
