/*
 * Shows the password-management screen, with a row that opens the login-password change screen and
 * a slip-button toggle for gesture unlock. The toggle is set again in onResume by checking whether
 * the "is_gesture_use" preference holds the current user id, so coming back from the gesture setup
 * screen refreshes it. Flipping the toggle stores a boolean keyed by the user id. Turning it on
 * may open HNSetGestureActivity, while turning it off clears the flag and removes the stored
 * gesture.
 */
package com.melreno.quote.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.view.HNSlipButton;
import com.melreno.quote.util.HNPreferencesUtil;

public class HNPwdManagerActivity extends HNBaseActivity{

	private TextView tv_modifyloginpwd;
	private HNSlipButton sb_isUseGesture;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_setting_pwdmanager);
		
		initView();
		setListener();
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The toggle is open only when the flag equals this user's id; an empty flag or another
		// user's id closes it.
		if(HNPreferencesUtil.getPref("is_gesture_use").equals(HNPreferencesUtil.getUserId())){
			sb_isUseGesture.open();
		}else{
			sb_isUseGesture.close();
		}
		
	}

	private void initView() {
		initTitle();
		mTvActivityTitle.setText("密码管理");
		sb_isUseGesture = (HNSlipButton) findViewById(R.id.sb_isUseGesture);
		tv_modifyloginpwd = (TextView) findViewById(R.id.tv_modifyloginpwd);
	}
	
	
	private void setListener() {
		
		tv_modifyloginpwd.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(HNPwdManagerActivity.this, HNChangeLoginPwdActivity.class);
						startActivity(intent);
						// Uses the same slide-in pair of animations as the settings menu.
						overridePendingTransition(R.anim.hn_activity_setting_showright2left, 
								R.anim.hn_activity_setting_showfromright);
					}
				});
		
		
		sb_isUseGesture.setOnChangedListener(new HNSlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				// The per-user boolean is stored first, before either branch below runs.
				HNPreferencesUtil.setPref(HNPreferencesUtil.getUserId(), checkState);
				if(checkState){
					// Setup opens when no gesture is stored or the flag holds a different id; when
					// both already match, only the boolean above changes.
					if(HNPreferencesUtil.getGesturePref().equals("") || !HNPreferencesUtil.getPref("is_gesture_use").equals(HNPreferencesUtil.getUserId())){
						
						startActivity(new Intent(HNPwdManagerActivity.this, HNSetGestureActivity.class));
					}
				}else{
					// An empty flag makes the onResume comparison fail, so the toggle shows as off
					// next time.
					HNPreferencesUtil.setPref("is_gesture_use","");
					HNPreferencesUtil.removeGesturePrefByKey();
				}
			}
		});
		
		
	}
	
	
}
