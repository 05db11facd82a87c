/*
 * Shows a near full-screen dialog whose WebView loads a bundled rules page and then fills it with
 * server content. When that page finishes loading, getMatchingState posts the current user id to
 * the matching-state endpoint. On code "0000" the record content is escaped by escapeJsString and
 * injected through a javascript: URL that calls updateArticleContent in the page. Any other code
 * shows the server's msg in a custom dialog. The close button only dismisses the dialog.
 */
package com.melreno.quote.ui.fragment.tradeactivity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.HashMap;

/**
 * 模拟交易活动规则和奖励
 */
public class HNTradeFragmentRulesDiaog extends Dialog {

	/**
	 * Must be an Activity: onCreate casts it to read the display metrics, and any other Context
	 * type would throw ClassCastException there.
	 */
	private Context context;

	private WebView mWebView;

	private Button btn_ta_dialog_close;

	public HNTradeFragmentRulesDiaog(Context context) {
		super(context, R.style.SecurityQuitdialog);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_tradefragment_rules);
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Width is the full screen width and height is 95% of the screen height, truncated; for
		// example, 1920 px gives (int) 1824.0 = 1824.
		p.width = dm.widthPixels; // 宽度
		p.height = (int) (dm.heightPixels * 0.95);// 高度
		dialogWindow.setGravity(Gravity.CENTER);
		initView();
		setListener();
	}

	private void initView() {
		btn_ta_dialog_close = (Button) findViewById(R.id.btn_ta_dialog_close);

		mWebView = (WebView) findViewById(R.id.mWebView);
		(mWebView.getSettings()).setLoadWithOverviewMode(true);
		// JavaScript has to be enabled, or the later javascript: URL could not call
		// updateArticleContent in the page.
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/prizeandrule.html");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Only a finish of the bundled page itself starts the request; each such finish
				// sends a new request and injects again.
				if ("file:///android_asset/prizeandrule.html".equals(url))
					getMatchingState();
			}
		});
	}

	private void setListener() {
		btn_ta_dialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	/**
	 * 得到活动的数据，用于更新
	 */
	private void getMatchingState() {

		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/mimic/matching/getMatchingState");

		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map2 = new HashMap<String, String>();
		map2.put("customer_no", HNPreferencesUtil.getUserId());
		// The body is a JSON object with the single key customer_no; disabling HTML escaping keeps
		// characters such as < or = literal.
		params.jsonDatas = gson.toJson(map2);
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {

				JSONObject jsonObj = JSONObject.parseObject(result);
				// Success is the string code "0000", not a number; any other value takes the
				// message branch.
				if (jsonObj.getString("code").equals("0000")) {
					String content = jsonObj.getJSONObject("data").getJSONObject("record").getString("content");

					// The content sits inside single quotes in the script, which is why it is
					// escaped first.
					String url = "javascript:updateArticleContent('" + escapeJsString(content) + "')";
					mWebView.loadUrl(url);
				} else {
					String msg = jsonObj.getString("msg");
					HNCustomDialogView dialog = new HNCustomDialogView(context, "温馨提示", msg, null, false, 1);
					dialog.show();
				}

			}
		};
		new HNWebServiceTask(context, false).executeProxy(params);
	}

	/**
	 * 转义文本，使其可安全放入单引号JS字符串中
	 */
	private static String escapeJsString(String text) {
		if (text == null) {
			return null;
		}
		// Backslashes are doubled first so that the backslashes added for quotes and line breaks
		// are not doubled again; a'b becomes a\'b, and a newline becomes the two characters \n.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

}
