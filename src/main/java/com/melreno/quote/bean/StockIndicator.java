/*
 * Mutable holder for one time-sharing or K-line point: prices as float, volume and amount as
 * double, plus precomputed indicator values, each with a plain getter and setter. The setters
 * check nothing, and any field that is not set reads as zero.
 */
package com.melreno.quote.bean;

/**
 * 分时/K线的一个数据点及其指标值
 */
public class StockIndicator {

	private int id;
	/**
	 * A long because yyyyMMddHHmm has twelve digits, beyond the range of an int. Read as a number,
	 * a later time is always the larger value.
	 */
	private long datetime;// yyyyMMddHHmm (分时) 或 yyyyMMdd (K线)
	private float open;
	private float high;
	private float low;
	private float close;
	private float nowprice;
	private float leadIndex;
	/**
	 * vol and amt are doubles, unlike the float prices, so large totals keep more precision.
	 */
	private double vol;
	private double amt;
	/**
	 * The ma and mavol values below are only stored; this class computes none of them, so the code
	 * that builds the series must fill them in.
	 */
	private double ma5;
	private double ma10;
	private double ma20;
	private double ma60;
	private double mavol5;
	private double mavol10;
	/**
	 * Nothing in this class ties indic1 to indic3 to any particular indicator; their meaning comes
	 * from the code that sets them.
	 */
	private double indic1;
	private double indic2;
	private double indic3;

	public StockIndicator() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public long getDatetime() {
		return datetime;
	}

	public void setDatetime(long datetime) {
		this.datetime = datetime;
	}

	public float getOpen() {
		return open;
	}

	public void setOpen(float open) {
		this.open = open;
	}

	public float getHigh() {
		return high;
	}

	public void setHigh(float high) {
		this.high = high;
	}

	public float getLow() {
		return low;
	}

	public void setLow(float low) {
		this.low = low;
	}

	public float getClose() {
		return close;
	}

	public void setClose(float close) {
		this.close = close;
	}

	public float getNowprice() {
		return nowprice;
	}

	public void setNowprice(float nowprice) {
		this.nowprice = nowprice;
	}

	public float getLeadIndex() {
		return leadIndex;
	}

	public void setLeadIndex(float leadIndex) {
		this.leadIndex = leadIndex;
	}

	public double getVol() {
		return vol;
	}

	public void setVol(double vol) {
		this.vol = vol;
	}

	public double getAmt() {
		return amt;
	}

	public void setAmt(double amt) {
		this.amt = amt;
	}

	public double getMa5() {
		return ma5;
	}

	public void setMa5(double ma5) {
		this.ma5 = ma5;
	}

	public double getMa10() {
		return ma10;
	}

	public void setMa10(double ma10) {
		this.ma10 = ma10;
	}

	public double getMa20() {
		return ma20;
	}

	public void setMa20(double ma20) {
		this.ma20 = ma20;
	}

	public double getMa60() {
		return ma60;
	}

	public void setMa60(double ma60) {
		this.ma60 = ma60;
	}

	public double getMavol5() {
		return mavol5;
	}

	public void setMavol5(double mavol5) {
		this.mavol5 = mavol5;
	}

	public double getMavol10() {
		return mavol10;
	}

	public void setMavol10(double mavol10) {
		this.mavol10 = mavol10;
	}

	public double getIndic1() {
		return indic1;
	}

	public void setIndic1(double indic1) {
		this.indic1 = indic1;
	}

	public double getIndic2() {
		return indic2;
	}

	public void setIndic2(double indic2) {
		this.indic2 = indic2;
	}

	public double getIndic3() {
		return indic3;
	}

	public void setIndic3(double indic3) {
		this.indic3 = indic3;
	}
}
