/*
 * Shows the settings menu, where one click handler serves three rows and routes by view id. Two
 * rows open another activity with a slide transition, and the third shows a quit dialog. tv_msgbox
 * and the two RelativeLayouts are looked up but get no listener here.
 */
package com.melreno.quote.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.view.HNSecurityQuitDialogView;

public class HNSettingActivity extends HNBaseActivity implements View.OnClickListener{

	private TextView tv_modifypwd,tv_msgbox,tv_abouthn,tv_securityquit;
	private RelativeLayout rl_set_psw,rl_set_exit;
	private HNSecurityQuitDialogView dialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_setting);
		
		initView();
		setListener();
		
	}

	private void initView() {
		initTitle();
		mTvActivityTitle.setText("设置");
		
		tv_modifypwd = (TextView) findViewById(R.id.tv_modifypwd);
		tv_msgbox = (TextView) findViewById(R.id.tv_msgbox);
		tv_abouthn = (TextView) findViewById(R.id.tv_abouthn);
		tv_securityquit = (TextView) findViewById(R.id.tv_securityquit);
		
		rl_set_psw = (RelativeLayout) findViewById(R.id.rl_set_psw);
		rl_set_exit = (RelativeLayout) findViewById(R.id.rl_set_exit);
		
	}
	
	
	private void setListener() {
		tv_modifypwd.setOnClickListener(this);
		tv_abouthn.setOnClickListener(this);
		tv_securityquit.setOnClickListener(this);
	}


	@Override
	public void onClick(View v) {
		Intent intent = null;
		// Stays null for the quit row and unknown ids, so the launch block after the switch is
		// skipped.
		Class<?> targetActivity = null;
		switch (v.getId()) {
			case R.id.tv_modifypwd:
				
				targetActivity = HNPwdManagerActivity.class;
				
				break;
			
			case R.id.tv_abouthn:
				targetActivity = HNAbouthnActivity.class;
				
				break;
				
			case R.id.tv_securityquit:
				// The dialog is built on the first tap and then reused on later taps.
				if(dialog == null){
					dialog = new HNSecurityQuitDialogView(this);
				}
				dialog.show();
				
				break;

			default:
				break;
		}
		// The transition is applied right after startActivity, so it animates this launch.
		if(targetActivity != null){
			intent = new Intent(this, targetActivity);
			startActivity(intent);
			overridePendingTransition(R.anim.hn_activity_setting_showright2left, 
										R.anim.hn_activity_setting_showfromright);
		}
	}
	

}
