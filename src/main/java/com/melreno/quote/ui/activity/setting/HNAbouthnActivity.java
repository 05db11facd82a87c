/*
 * Shows the about screen: onCreate inflates the layout, initView binds the views, sets the title
 * and fills the version text from an HNLoadManager, and setListener then wires three taps, which
 * open the phone dialer, start an update check, or open HNUserProtolActiity. initView must run
 * before setListener, because the listeners are attached to the fields it assigns.
 */
package com.melreno.quote.ui.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.util.HNLoadManager;

/**
 * @Title: 关于火牛
 */
public class HNAbouthnActivity extends HNBaseActivity  {
	private Button btn_load_manager,btn_user_protol;
	private TextView tv_version,tv_about_call;
	private HNLoadManager manager;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_setting_abouthn);
		initView();
		setListener();
	}
	private void initView(){
		initTitle();
		mTvActivityTitle.setText("关于火牛");
		btn_load_manager=(Button)findViewById(R.id.btn_load_manager);
		btn_user_protol=(Button)findViewById(R.id.btn_user_protol);
		tv_version = (TextView)findViewById(R.id.tv_version);
		tv_about_call = (TextView)findViewById(R.id.tv_about_call);
		// The second argument is passed as given; the same value is used again when the update
		// button builds its own manager.
		manager = new HNLoadManager(this,1);
		tv_version.setText(manager.getVersionCode());
	}
	private void setListener(){
		/**
		 * 拨打客服电话
		 * */
		tv_about_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				// The DIAL action opens the dialer with the number filled in and leaves placing
				// the call to the user.
				intent.setAction("android.intent.action.DIAL");
                intent.setData(Uri.parse("tel:5550100"));
                startActivity(intent);
			}
		});
		
		/**
		 *版本管理
		 * */
		btn_load_manager.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each tap builds a new HNLoadManager instead of reusing the field set in
				// initView.
				HNLoadManager manager = new HNLoadManager(HNAbouthnActivity.this,1);
				manager.checkUpdate();
			}
		});
		/**
		 *用户协议
		 * */
		btn_user_protol.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(HNAbouthnActivity.this, HNUserProtolActiity.class);
				startActivity(intent);
			}
		});
	}
}
