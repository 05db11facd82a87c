/*
 * Shows one news or notice article in a WebView built from a bundled HTML page, and slides a
 * bottom bar in or out as the user drags vertically. The ids and channel arrive as intent extras.
 * Once the asset page has loaded, a request posts the ID_EXTRA value to the detail endpoint, and
 * the answer is pushed into the page through javascript: calls. The title depends on the channel:
 * 2 means news, anything else notice.
 */
package com.melreno.quote.ui.activity.main;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.HashMap;

public class HNNotifyDetailActivity extends HNBaseActivity{
	/**
	 * These are the intent extra keys callers must use. getExtras() is read without a null check,
	 * so the activity must be started with extras.
	 */
	public static final String ARTICLE_ID_EXTRA = "article_id_extra";
	public static final String ID_EXTRA = "id_extra";
	private TextView mTvStar;//点赞数
	private TextView mTvEyes;//浏览数
	private ImageView mImgStar;
	private WebView mWebView;
	private RelativeLayout mRlBottom;
	/**
	 * Holds the Y of the last ACTION_DOWN; every move is measured against it, not against the
	 * previous move.
	 */
	private int downY;//按下时的Y坐标
	private int mTouchSlop;//系统最小滑动距离
	/**
	 * Tracks the bar's target state, so each drag direction starts at most one animation instead
	 * of one per move event.
	 */
	private boolean isShowBottom;//是否在显示中
	private String articleId;//新闻ID
	private String id;
	private int channelId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_nortifydetail);
		articleId = getIntent().getExtras().getString(ARTICLE_ID_EXTRA);
		id=getIntent().getExtras().getString(ID_EXTRA);
		channelId = getIntent().getExtras().getInt("channelId");
		mTouchSlop = ViewConfiguration.get(this).getScaledTouchSlop();
		isShowBottom = true;
		initViews();
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl("file:///android_asset/newsDetail.html");
		mWebView.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageFinished(WebView view, String url) {
				// The detail is fetched only after the asset page has loaded, because the
				// javascript: calls below need its functions updateArticleContent and
				// updateTitleDateAndAuthor to exist.
				if("file:///android_asset/newsDetail.html".equals(url)){
					getDetail(articleId);
				}
			}
			
		});
	}

	
	/**
	 * 初始化View
	 */
	private void initViews(){
		initTitle();
		if(channelId == 2) {
			mTvActivityTitle.setText("新闻详情");
		}else {
			mTvActivityTitle.setText("公告详情");
		}
		
		mTvStar = (TextView) findViewById(R.id.mTvStar);
		mTvEyes = (TextView) findViewById(R.id.mTvEyes);
		mImgStar = (ImageView) findViewById(R.id.mImgStar);
		mWebView = (WebView) findViewById(R.id.mWebView);
		mRlBottom = (RelativeLayout) findViewById(R.id.mRlBottom);
		mImgStar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		
	}
	
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = (int) ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// A positive dis means the finger moved down. Example with a touch slop of 24: press
			// at y=500 and move to 470, giving dis=-30, which is beyond the slop, so a shown bar
			// is hidden. Moving on to 530 gives +30 and shows it again.
			int dis = (int) (ev.getY() - downY);
			if(Math.abs(dis) > mTouchSlop){
				if(dis>0 && !isShowBottom){
					popUp();
				}else if(dis<0 && isShowBottom){
					popBack();
				}
			}
			break;
		}
		// The event is always passed on to super, so the WebView still scrolls; the bar logic only
		// watches the gesture.
		return super.dispatchTouchEvent(ev);
	}
	
	/**
	 * 转义反斜杠、单引号和回车换行符，以便放入JS单引号字符串
	 */
	private static String escapeJs(String text){
		// Null stays null, and string concatenation later turns it into the text null inside the
		// JS call.
		if(text == null) {
			return null;
		}
		// Backslashes are doubled first; otherwise the backslashes added for quotes and line
		// breaks would be doubled too. Example: it's becomes it\'s and a line break becomes \n, so
		// the value stays one single-quoted JS literal.
		return text.replace("\\", "\\\\").replace("'", "\\'").replace("\r", "\\r").replace("\n", "\\n");
	}
	
	/**
	 * 获取新闻详情
	 */
	private void getDetail(String articleID){
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/app/article/detail");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<String, String>();
		// The request body is {"id": id}. HTML escaping is off, so characters such as < and = pass
		// through unchanged.
		map.put("id", id);
		params.jsonDatas = gson.toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				JSONObject jsonObj = JSONObject.parseObject(result);
				int code = jsonObj.getIntValue("code");//代码
				// Only code 0 updates the page; any other code is ignored without a message.
				if(code == 0) {
					JSONObject jsonData = jsonObj.getJSONObject("data");
					String title = escapeJs(jsonData.getString("title"));//新闻标题
					String source = escapeJs(jsonData.getString("author"));
					String date = escapeJs(jsonData.getString("last_modify_time"));
					// Missing content becomes an empty string, so the page receives '' rather than
					// null.
					String content = escapeJs(jsonData.getString("content") == null ? "" : jsonData.getString("content"));
					int goodAmount = 0;
					int browseAmount = 1 ;
					mTvEyes.setText(browseAmount + "");
					mTvStar.setText(goodAmount+"");
					
					// Content is sent before title, date and author. Each value is wrapped in
					// single quotes, which is why escapeJs handles single quotes.
					String url = "javascript:updateArticleContent('" + content + "')";
					mWebView.loadUrl(url);
					url = "javascript:updateTitleDateAndAuthor('" + title + "','" + date + "','" + source + "')";
					mWebView.loadUrl(url);
				}
			}
		};
		mTask = new HNWebServiceTask(this);
		mTask.executeProxy(params);
	}
	
	/**
	 * 喜欢新闻
	 */
	private void clickStar(){
		HNWebServiceParams params = new HNWebServiceParams();
		params.setMicroAgeUrl("rest/newspush/addGoodAmount");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		map.put("article_id", articleId);
		params.jsonDatas = gson.toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				JSONObject jsonObj = JSONObject.parseObject(result);
				int code = jsonObj.getIntValue("code");//代码
				if(code == 0) {
					int data = jsonObj.getIntValue("data");//点赞状态
					if(data == 0) {//喜欢成功
						int star = Integer.parseInt(mTvStar.getText().toString());
						mTvStar.setText((star + 1) + "");
					}else if(data == 1) {
						Toast.makeText(HNNotifyDetailActivity.this, "你已经赞过啦！", Toast.LENGTH_SHORT).show();
					}
				}
			}
		};
		mTask = new HNWebServiceTask(this);
		mTask.executeProxy(params);
	}
	
	/**
	 * BottomView隐藏下去的动画
	 */
	private void popBack(){
		// Moves the bar down by its own height, out of its laid-out position. The flag flips at
		// once, before the 350 ms animation ends.
		int y = mRlBottom.getHeight();
		ObjectAnimator anim = ObjectAnimator.ofFloat(mRlBottom, "translationY", 0f, y);
		anim.setDuration(350);
		anim.start();
		isShowBottom = false;
	}

	/**
	 * BottomView弹回来的动画
	 */
	private void popUp(){
		// This is the reverse of popBack: it slides the bar from its height back to 0 over 550 ms.
		int y = mRlBottom.getHeight();
		ObjectAnimator anim = ObjectAnimator.ofFloat(mRlBottom, "translationY", y, 0f);
		anim.setDuration(550);
		anim.start();
		isShowBottom = true;
	}
}
