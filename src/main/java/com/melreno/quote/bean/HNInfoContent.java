package com.melreno.quote.bean;

/**
 * 通知消息实体类
 */
public class HNInfoContent {
	/**
	 * 消息ID
	 */
	public int id;
	
	/**
	 * 通知消息标题
	 */
	public String title;
	
	/**
	 * 消息推送的内容
	 */
	public String content;
	
	/**
	 * 推送签名
	 */
	public String sign;
	
	/**
	 * 个推ID
	 */
	public String pus_id;

	/**
	 * 个推信息里面的deviceid
	 */
	public String deviceid;
}
