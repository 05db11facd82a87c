package com.melreno.quote.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户排行项对象
 *
 */
public class HNUserRankItemBean {
	
	/**
	 * 初赛，中级赛，决赛
	 */
	public String title;	
	
	/**
	 * 用户排名的信息列表
	 */
	public List<HNUserRank> list = new ArrayList<HNUserRank>();
}
