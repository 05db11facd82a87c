/*
 * Holds one alert article tied to the user's stocks, with a numeric sortTime derived from pubTime
 * so entries can be ordered by publish time. Only the seven-argument constructor computes
 * sortTime. The empty constructor and setPubTime leave it unchanged (0 for a new bean), so
 * compareDate orders correctly only beans built through that constructor.
 */
package com.melreno.quote.bean;

/**
 * 地雷信息实体类
 */
public class LandMineInfo {
	private String recordtime; // 操作时间||创建时间||修改时间
	/**
	 * String fields start empty rather than null, except recordtime, which stays null until set.
	 */
	private String recordId = ""; // 记录ID
	private String myStockString = ""; // 与当前自己相关的股票代码
	private String title = ""; // 标题
	private String source = ""; // 文章来源
	private String author = ""; // 作者
	private String pubTime = ""; // 文章发布时间 yyyy-MM-dd HH:mm:ss
	private String url = ""; // 跳转地址
	private long sortTime;
	private boolean isClicked = false;/*地雷信息是否被点击过，默认否*/
	
	public String stockName = ""; // 股票名称
	
	public LandMineInfo() {
		
	}
	
	public LandMineInfo(String recordId, String myStockString, String title,
			String source, String author, String pubTime, String url) {
		super();
		this.recordId = recordId;
		this.myStockString = myStockString;
		this.title = title;
		this.source = source;
		this.author = author;
		this.pubTime = pubTime;
		this.url = url;
		
		//排序用的时间的long类型
		sortTime = formateTime(pubTime);
	}
	
	 /**
	  * 格式化“xxx-xx-xxx”为long类型，便于对比大小
	  * @param pubTime
	  * @return Long 返回类型
	  */
	private Long formateTime(String pubTime) {
		// Removes spaces, dashes and colons, so a yyyy-MM-dd HH:mm:ss value becomes a 14-digit
		// number in yyyyMMddHHmmss order. That number fits in a long and compares in time order.
		return Long.parseLong(pubTime.replace(" ", "").replace("-", "")
				.replace(":", ""));
	}

	@Override
	public String toString() {
		// Leaves out recordtime, stockName and sortTime.
		return "LandMineInfo [recordId=" + recordId + ", myStockString="
				+ myStockString + ", title=" + title + ", source=" + source
				+ ", author=" + author + ", pubTime="+pubTime+", url="+url+", isClicked="
				+isClicked+"]";
	}
	
	public long getSortTime() {
		return sortTime;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getRecordId() {
		return recordId;
	}
	
	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}
	
	public String getMyStockString() {
		return myStockString;
	}
	
	public void setMyStockString(String myStockString) {
		this.myStockString = myStockString;
	}
	
	public String getTitle() {
		return title;
	}
	
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getSource() {
		return source;
	}
	
	public void setSource(String source) {
		this.source = source;
	}
	
	public String getAuthor() {
		return author;
	}
	
	public void setAuthor(String author) {
		this.author = author;
	}

	public boolean isClicked() {
		return isClicked;
	}

	public void setClicked(boolean isClicked) {
		this.isClicked = isClicked;
	}

	public String getPubTime() {
		return pubTime;
	}

	/**
	 * Does not recompute sortTime.
	 */
	public void setPubTime(String pubTime) {
		this.pubTime = pubTime;
	}
	
	/**
	 * True only when this entry is strictly newer; equal times return false.
	 */
	public boolean compareDate(LandMineInfo other) {
		return this.getSortTime() > other.getSortTime();
	}

	public String getRecordtime() {
		return recordtime;
	}

	public void setRecordtime(String recordtime) {
		this.recordtime = recordtime;
	}
	
	
}
