/*
 * Holds one quote row of three strings, filled either by the three-argument constructor or by
 * setters after the empty one.
 */
package com.melreno.quote.bean;

public class HNQuotation {
	private String quoName;//点号
	private String quoPrice;//买卖方
	private String quoNumber;//买入价
	
	public HNQuotation() {
		
	}
	/**
	 * Arguments map in order to quoName, quoPrice and quoNumber.
	 */
	public HNQuotation(String name, String price, String number) {
		this.quoName = name;
		this.quoPrice = price;
		this.quoNumber = number;
	}
	public String getQuoName() {
		return quoName;
	}
	public void setQuoName(String quoName) {
		this.quoName = quoName;
	}
	public String getQuoPrice() {
		return quoPrice;
	}
	public void setQuoPrice(String quoPrice) {
		this.quoPrice = quoPrice;
	}
	public String getQuoNumber() {
		return quoNumber;
	}
	public void setQuoNumber(String quoNumber) {
		this.quoNumber = quoNumber;
	}
}
