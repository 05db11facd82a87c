/*
 * Holds one corporate action for a stock: placing price and ratio, bonus and transfer share
 * ratios, cash paid per share and the ex-date; Quote.calCfq reads all six to adjust K-line prices.
 */
package com.melreno.quote.bean;

public class WeightInfo {
	    
	private float placingPrice;//配股价格

	public float getPlacingPrice() {
		return placingPrice;
	}

	public void setPlacingPrice(float placingPrice) {
		this.placingPrice = placingPrice;
	}

	public float getPlacingRatio() {
		return placingRatio;
	}

	public void setPlacingRatio(float placingRatio) {
		this.placingRatio = placingRatio;
	}

	public float getBonusRatio() {
		return bonusRatio;
	}

	public void setBonusRatio(float bonusRatio) {
		this.bonusRatio = bonusRatio;
	}

	public float getTransferRatio() {
		return transferRatio;
	}

	public void setTransferRatio(float transferRatio) {
		this.transferRatio = transferRatio;
	}

	public float getCashBTax() {
		return cashBTax;
	}

	public void setCashBTax(float cashBTax) {
		this.cashBTax = cashBTax;
	}

	public long getExDiviDate() {
		return exDiviDate;
	}

	public void setExDiviDate(long exDiviDate) {
		this.exDiviDate = exDiviDate;
	}

	private float placingRatio;//配股比例
	
	private float bonusRatio;//送股比例
	
	private float transferRatio;//转增比例
	
	private float cashBTax;//派息
	
		
	/**
	 * Compared as a number with the first eight digits of each bar's datetime, so it must use the
	 * same digit layout.
	 */
	private long exDiviDate;//除权除息日期

}
