/*
 * Bottom-anchored share dialog that sends one fixed promotional message to WeChat chat, WeChat
 * Moments, Weibo, QQ Zone or QQ friends through HNShareSNSUtil. The String constructor stores the
 * context, sets the message and builds the share helper from the given code. onCreate then sizes
 * the window to the screen width and wires all six buttons to one click listener that dispatches
 * on view id. The context has to be an Activity, because the WeChat and QQ calls cast it.
 */
package com.melreno.quote.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.melreno.quote.app.R;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNScreenUtil;
import com.melreno.quote.util.HNShareSNSUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class HNShareDialogView extends Dialog {


	private Context context;
	private Button btn_weibo, btn_qq, btn_wx, btn_cancel,btn_wx_friends,btn_qqfriend;
	private HNShareSNSUtil shareUtil;
	private String msg;

	/**
	 * Applies only the theme; context, msg and shareUtil, which onCreate and the click handlers
	 * read, are set by the other constructor.
	 */
	public HNShareDialogView(Context context, int defStyle) {
		
		super(context, defStyle);
	}

	/**
	 * code goes straight to HNShareSNSUtil, and msg is the single text every share button sends.
	 */
	public HNShareDialogView(Context context, String code) {
		this(context, R.style.SecurityQuitdialog);
		this.context = context;
		
		msg = "一款你必酷爱（Kuai)的 股票操盘app，与实盘操盘毫无差别感。新一期的模拟操盘大赛已经开启，下载app即刻参与大赛，有丰厚大奖等你赢取。关注操盘家，惊喜不断！";
		shareUtil = new HNShareSNSUtil(code);
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_dialog_share);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Screen width times 1.0, so the dialog spans the full width; with bottom gravity and the
		// animation style it slides up like a bottom sheet.
		lp.width = (int) (HNScreenUtil.getWidth(context) * 1.0);
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.SecurityQuitdialogAnim);
		initView();
	}
	
	private void initView()
	{
		btn_wx = (Button) findViewById(R.id.btn_wx);
		btn_wx_friends=(Button)findViewById(R.id.btn_wx_friends);
		btn_weibo = (Button) findViewById(R.id.btn_weibo);
		btn_qq = (Button) findViewById(R.id.btn_qq);
		// The cancel button has the id btn_share, which is why the listener's btn_share case
		// dismisses the dialog.
		btn_cancel= (Button) findViewById(R.id.btn_share);
		btn_qqfriend=(Button) findViewById(R.id.btn_qqfriend);
		
		// One listener serves every button and picks the action from the clicked view's id; an
		// unknown id falls to default and does nothing.
		View.OnClickListener listener=new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				
				switch (v.getId()) 
				{
					// Both WeChat cases send the same message and launcher icon; only the last
					// flag differs, false here and true for btn_wx_friends.
					case R.id.btn_wx:
					{
						// 分享微信
						shareUtil.shareWX((Activity) context, msg,com.ai.android.picker.R.drawable.ic_launcher,false);
					}
					break;
					case R.id.btn_wx_friends:
					{
						// 分享微信朋友圈
						shareUtil.shareWX((Activity) context, msg,com.ai.android.picker.R.drawable.ic_launcher,true);
					}
					break;
					// Weibo runs a third-party login with the stored user id first, and the post
					// is sent only from the completion callback, after authorization finishes.
					case R.id.btn_weibo:
					{
						// 分享微博
						shareUtil.loginWithThirdparty(context, SHARE_MEDIA.SINA,HNPreferencesUtil.getUserId(),new HNShareSNSUtil.OnOauthCompleteListener() {
							
							@Override
							public void onOauthComplete() {
								HNShareSNSUtil.shareSNS(context, SHARE_MEDIA.SINA, HNPreferencesUtil.getUserId(), msg, com.ai.android.picker.R.drawable.ic_launcher);
							}
						});
					}
					break;
					case R.id.btn_qq:
					{
						// 分享QQ空间
						shareUtil.shareQQZone((Activity) context, msg);
					}
					break;
					case R.id.btn_share:
					{
						// 取消
						dismiss();
					}
					break;
					case R.id.btn_qqfriend:
					{
						// 分享QQ好友
						shareUtil.shareQQ((Activity) context, msg);
					}
					break;
					default:
					break;
				}
			}
		};
		
		
		btn_wx_friends.setOnClickListener(listener);
		btn_weibo.setOnClickListener(listener);
		btn_wx.setOnClickListener(listener);
		btn_qq.setOnClickListener(listener);
		btn_cancel.setOnClickListener(listener);
		btn_qqfriend.setOnClickListener(listener);
		
	}
}
