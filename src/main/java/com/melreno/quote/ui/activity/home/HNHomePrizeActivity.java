/*
 * Shows prize details for the current competition. A bundled HTML asset is loaded into a
 * JavaScript-enabled WebView, and when it finishes loading, a getMatchingState request is sent
 * with the stored user id. On a "0000" response the record's title and month-day date range fill
 * the two text views. Its prize text is escaped and passed to the page's updateArticleContent
 * function through a javascript: URL, while any other code shows the response's msg in a dialog.
 */
package com.melreno.quote.ui.activity.home;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNPreferencesUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

/**
 * 奖品说明
 * 
 */
public class HNHomePrizeActivity extends HNBaseActivity {


	private WebView mWebView;
	private TextView mTvTitle;
	private TextView mTvDate;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_prizeshow);
	
		initViews();
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		initTitle();
		mTvActivityTitle.setText("奖品详情");
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mTvDate = (TextView) findViewById(R.id.mTvDate);
		mWebView=(WebView) findViewById(R.id.mWebView);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/prizeandrule.html");
		mWebView.setWebViewClient(new WebViewClient(){ 
			@Override 
			public void onPageFinished(WebView view, String url) { 
			// The URL check means the request starts only after the asset page has finished
			// loading, before the script call is made.
			if("file:///android_asset/prizeandrule.html".equals(url)){ 
			getMatchingState();
		} 
			} 
			}); 
	}
	/**
	 * Output pattern for the date range; the callback uses it to print month and day only,
	 * dropping the year.
	 */
	private SimpleDateFormat sp = new SimpleDateFormat("MM月dd日");
	// 获取大赛奖品信息
	private void getMatchingState() {
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/mimic/matching/getMatchingState");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<String, String>();
		// The body is a one-key JSON object holding customer_no; with HTML escaping disabled,
		// characters such as < and = stay literal.
		map.put("customer_no", HNPreferencesUtil.getUserId());
		params.jsonDatas = gson.toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {
			
			@Override
			public void onGetResult(String result) {
				
				try {
					JSONObject jsonObj = JSONObject.parseObject(result);
					// Only the success branch reads data.record, taking its prize, title and both
					// dates.
					if (jsonObj.getString("code").equals("0000")) {
						JSONObject jsonObj1 = jsonObj.getJSONObject("data");
						JSONObject jsonRecord = jsonObj1
								.getJSONObject("record");
						String prize = jsonRecord.getString("prize");
						String title = jsonRecord.getString("title");
						
						Calendar cal = Calendar.getInstance();
						// Each date is parsed as yyyy-MM-dd and reprinted with sp; an unparsable
						// value throws ParseException, which skips the title, page and date
						// updates that follow.
						cal.setTime(new SimpleDateFormat("yyyy-MM-dd")
				    	.parse(jsonRecord.getString("start_date")));
						String start_date = sp.format(cal.getTime());
						
						cal.setTime(new SimpleDateFormat("yyyy-MM-dd")
				    	.parse(jsonRecord.getString("end_date")));
						String end_date = sp.format(cal.getTime());
						// escapeJs keeps the prize inside the single-quoted argument; a null prize
						// is concatenated as the text null.
						String script="javascript:updateArticleContent('"+escapeJs(prize)+"')";
						mTvTitle.setText(title);
						mWebView.loadUrl(script);
						mTvDate.setText(start_date+"~"+end_date);
						
					} else {
						String strMsg = jsonObj.getString("msg");

						HNCustomDialogView dialog = new HNCustomDialogView(
								HNHomePrizeActivity.this, "温馨提示", strMsg, null,
								false, 1);
						dialog.show();
						
					}
				} catch (ParseException e) {
					// Only ParseException from the two date fields is caught here, and it is just
					// printed.
					e.printStackTrace();
				}
				
				

			}
		};
		mTask = new HNWebServiceTask(HNHomePrizeActivity.this, false);
		mTask.executeProxy(params);
	}

	// 转义后放入JS单引号字符串，避免内容破坏脚本
	private static String escapeJs(String text) {
		if (text == null) {
			return null;
		}
		return text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

}
