/*
 * Plain data row for the stock code table (code, name, pinyin initials, market and type), stored
 * through LitePal's DataSupport and also Java-serializable.
 */
package com.melreno.quote.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 股票代码表实体类(本地数据库表 HNStockBean), 也是持仓、撤单股票信息的父类
 */
public class HNStockBean extends DataSupport implements Serializable {

	/**
	 * Kept fixed so serialized instances stay readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String code;// 证券代码
	private String name;// 证券名称
	private String pinyin;// 拼音首字母
	private int market;// 市场: 1 沪, 0 深
	private int type;// 证券类别

	public HNStockBean() {
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public int getMarket() {
		return market;
	}

	public void setMarket(int market) {
		this.market = market;
	}

	public void setType(int type) {
		this.type = type;
	}
}
