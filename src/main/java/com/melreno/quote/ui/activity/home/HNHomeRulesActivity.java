/*
 * Shows the competition rules together with a call button. A bundled HTML asset is loaded into a
 * JavaScript-enabled WebView, and when it finishes loading, a getMatchingState request is sent
 * with the stored user id. On a "0000" response the record's content is escaped and passed to the
 * page's updateArticleContent function through a javascript: URL. The title and a month-day date
 * range then fill the two text views, while any other code shows the response's msg in a dialog.
 */
package com.melreno.quote.ui.activity.home;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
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
 * 活动规则
 * 
 */
public class HNHomeRulesActivity extends HNBaseActivity {

	private WebView mWebView;
	private TextView mTvTitle;
	private TextView mTvDate;

	private Button mBtnPhone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_rules);
		initViews();
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		initTitle();
		mTvActivityTitle.setText("大赛规则");
		mTvTitle = (TextView) findViewById(R.id.mTvTitle);
		mTvDate = (TextView) findViewById(R.id.mTvDate);
		mBtnPhone = (Button) findViewById(R.id.mBtnPhone);
		mWebView=(WebView) findViewById(R.id.mWebView);
		// ACTION_DIAL opens the dialer with a fixed number filled in but does not place the call,
		// so the user still confirms.
		mBtnPhone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + "4000000000"));
				startActivity(intent);
			}
		});
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/prizeandrule.html");
		mWebView.setWebViewClient(new WebViewClient(){ 
			@Override 
		public void onPageFinished(WebView view, String url) { 
		// The request starts only once the asset page reports it has finished loading, so the
		// later script call targets a page that is already loaded.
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
	// 获取模拟规则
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
					// Only the success branch reads data.record, taking content, title and both
					// dates.
					if (jsonObj.getString("code").equals("0000")) {
						JSONObject jsonObj1 = jsonObj.getJSONObject("data");
						JSONObject jsonRecord = jsonObj1
								.getJSONObject("record");
						String content = jsonRecord.getString("content");
						String title = jsonRecord.getString("title");
						
						Calendar cal = Calendar.getInstance();
						// Each date is parsed as yyyy-MM-dd and reprinted with sp; an unparsable
						// value throws ParseException before the page, title or dates are updated,
						// and the catch below only prints it.
						cal.setTime(new SimpleDateFormat("yyyy-MM-dd")
				    	.parse(jsonRecord.getString("start_date")));
						String start_date = sp.format(cal.getTime());
						
						cal.setTime(new SimpleDateFormat("yyyy-MM-dd")
				    	.parse(jsonRecord.getString("end_date")));
						String end_date = sp.format(cal.getTime());
						// escapeJs keeps the content inside the single-quoted argument; null
						// content is concatenated as the text null.
						String script="javascript:updateArticleContent('"+escapeJs(content)+"')";
						mWebView.loadUrl(script);
						mTvTitle.setText(title);
						mTvDate.setText(start_date+"~"+end_date);
					} else {
						String strMsg = jsonObj.getString("msg");

						HNCustomDialogView dialog = new HNCustomDialogView(
								HNHomeRulesActivity.this, "温馨提示", strMsg, null,
								false, 1);
						dialog.show();
						
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}
				
				

			}
		};
		mTask = new HNWebServiceTask(HNHomeRulesActivity.this, false);
		mTask.executeProxy(params);
	}

	// 转义后放入JS单引号字符串，避免内容破坏脚本
	private static String escapeJs(String text) {
		// Backslashes are escaped first so the ones added later are not doubled again; for example
		// a'b becomes a\'b, a carriage return becomes \r, and null is returned unchanged.
		if (text == null) {
			return null;
		}
		return text.replace("\\", "\\\\").replace("'", "\\'")
				.replace("\n", "\\n").replace("\r", "\\r");
	}
}
