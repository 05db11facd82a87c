/*
 * Bundles one web-service request: target url, JSON body (empty by default), text and image maps,
 * and the listener for the result.
 */
package com.melreno.quote.bean;

import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseInfo;

import java.util.Map;

public class HNWebServiceParams {
	public String url;
	public String jsonDatas = "";
	public Map<String, String> textParams;
	public Map<String, String> images; // 图片
	public HNWebServiceTask.OnResultListener listener;
	
	public HNWebServiceParams() {
	}
	
	/**
	 * Both setters overwrite url with a base held in HNBaseInfo followed by the given path.
	 */
	public void setMicroAgeUrl(String str) {
		url = HNBaseInfo.url_microage + str;
	}
	
	public void setNewMicroAgeUrl(String str) {
		url = HNBaseInfo.url_newMicroage + str;
	}
}
