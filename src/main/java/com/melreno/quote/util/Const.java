/*
 * Holds constants shared across the app: string keys naming pool and stock operations, two remove
 * modes, and integer codes for buy, sell and withdraw. Callers match against these values, so
 * changing one changes every match.
 */
package com.melreno.quote.util;

public class Const {
	public static final int REFRESH_UI=0; 
	public static final String ADDPOOL="addpool";
	public static final String QUERYPOOL="querypool";
	public static final String UPDATEPOOLS="updatepools";
	public static final String RENAMEPOOL="renamepool";
	public static final String REMOVEPOOL="removepool";
	public static final String ADDSTOCK="addstock";
	public static final String ADDSTOCKS="addstocks";
	public static final String REMOVESTOCK="removestock";
	public static final String QUERYSTOCK_ALL="querystock";
	public static final String QUERYSTOCK_EXIST="querystock_exit";
	public static final int REMOVE_SINGLE=1;
	public static final int REMOVE_ALL=2;
	
	// 买入卖出提现
	public static final int BUY_STOCK=3;		//买入
	public static final int SAIL_STOCK=4;		//卖出
	public static final int WITH_DRAW=5;		//提现
}
