/*
 * Holds one trading-news list item together with its row UI state: the slide view, the read flag
 * and the checked flag.
 */
package com.melreno.quote.bean;

import com.melreno.quote.ui.view.slidedel.SlideView;

/*交易资讯信息实体类*/
public class HNDealMessageBean {
	public String id;//id
	public String title;//标题
	public String summary;//摘要
	public String detail;//详情
	public String source;//来源
	public String time;//时间
	public String articleId; //文章ID
	public int isRead;
	public SlideView slideView; //侧滑view
	public boolean isCheck;//是否被选中
	
}
