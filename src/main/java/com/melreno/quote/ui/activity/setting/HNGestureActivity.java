/*
 * Gesture-password home screen. onResume turns the switch on when the stored "is_gesture_use"
 * value equals the current user id, so it reflects changes made on other screens each time this
 * screen comes back to the front. Both the modify row and the switch open HNCheckOutPwdActivity;
 * the switch passes its new state as "checkstate", while the row passes nothing and so defaults to
 * setting a gesture.
 */
package com.melreno.quote.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.view.HNSlipButton;
import com.melreno.quote.util.HNPreferencesUtil;

/**
 * 手势密码主页
 * */
public class HNGestureActivity extends HNBaseActivity{
	RelativeLayout rl_modifygesturepwd;
	HNSlipButton sb_isUseGesture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_setting_gesture);
		initView();
		setListener();
	}
	@Override
	protected void onResume() {
		 super.onResume();
		 String uid = HNPreferencesUtil.getPref("is_gesture_use");
		 if(uid.equals(HNPreferencesUtil.getUserId())){
			 sb_isUseGesture.open();
		 }else{
			 sb_isUseGesture.close();
		 }
	}
	
	
	private void initView(){
		initTitle();
		mTvActivityTitle.setText("手势密码");
		rl_modifygesturepwd = (RelativeLayout)findViewById(R.id.rl_modifygesturepwd);
		sb_isUseGesture = (HNSlipButton)findViewById(R.id.sb_isUseGesture);
	}
	private void setListener(){
		rl_modifygesturepwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(HNGestureActivity.this,HNCheckOutPwdActivity.class);
				startActivity(intent);
			}
		});
		
		sb_isUseGesture.setOnChangedListener(new HNSlipButton.OnChangedListener() {
			
			@Override
			public void OnChanged(boolean checkState) {
				// The switch position is not saved here; the result depends on the password check
				// in HNCheckOutPwdActivity, and onResume sets the switch again on return.
				Intent intent = new Intent(HNGestureActivity.this,HNCheckOutPwdActivity.class);
				intent.putExtra("checkstate", checkState);
				startActivity(intent);
			}
		});
	}

}
