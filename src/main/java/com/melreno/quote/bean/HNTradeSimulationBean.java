/*
 * Holds a user's standing in a securities trading contest: contest name, days run, end date, rank,
 * phase, net worth and entry state. Each field has a plain getter and setter, and no value is
 * checked or converted.
 */
package com.melreno.quote.bean;

/**
 * 证劵交易大赛的bean
 */
public class HNTradeSimulationBean {
	/**
	 * 活动进行的天数
	 */
	private int activityDay;
	
	/**
	 * 大赛的名称 
	 */
	private String ename;
	
	/**
	 * 活动结束的日期 
	 */
	private int endDate;
	
	/**
	 * 活动的排名 
	 */
	private int rank;
	
	/**
	 * 参赛的阶段  1-初赛   2-复赛  3-决赛'
	 */
	private int phase;
	
	/**
	 * 当前的净值 
	 */
	private double networth;
	
	/**
	 * 参赛的状态 0-报名中 1-行情中 2-报名后未行情 3- 未通过 4-已开赛
	 */
	private int matchingState;
	
	/**
	 * The state uses codes 0 to 4 as listed on the field; nothing here checks the range.
	 */
	public int getMatchingState() {
		return matchingState;
	}

	public void setMatchingState(int matchingState) {
		this.matchingState = matchingState;
	}

	/**
	 * The phase is 1, 2 or 3 for preliminary, second round and final; other values are stored as
	 * given.
	 */
	public int getPhase() {
		return phase;
	}

	public void setPhase(int phase) {
		this.phase = phase;
	}

	public double getNetworth() {
		return networth;
	}

	public void setNetworth(double networth) {
		this.networth = networth;
	}

	public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * The end date is an int, and no date formatting or parsing is applied here.
	 */
	public int getEndDate() {
		return endDate;
	}

	public void setEndDate(int endDate) {
		this.endDate = endDate;
	}

	public String getEname() {
		return ename;
	}

	public void setEname(String ename) {
		this.ename = ename;
	}

	public int getActivityDay() {
		return activityDay;
	}

	public void setActivityDay(int activityDay) {
		this.activityDay = activityDay;
	}
}
