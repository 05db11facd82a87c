/*
 * Has the user draw a gesture twice to set it, and the second drawing must match the first.
 * isFirstSet and myFirstPwd carry the first drawing between two calls of onGestureCodeSet, and the
 * handler calls unLockDrabwable after a delay to reset the drawn pattern. On a match the gesture
 * and its flags are saved through HNPreferencesUtil. The screen then finishes when it was opened
 * from settings, or shows a dialog leading to HNMainActivity otherwise, and the skip action shows
 * that same dialog.
 */
package com.melreno.quote.ui.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.view.GestureLockViewGroup;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.List;

public class HNSetGestureActivity extends HNBaseActivity{

	private TextView tv_set_info;
	private GestureLockViewGroup mGestureView;
	private ImageView img_gestureset_profit;
	private boolean isFirstSet;
	private String myFirstPwd;
	private boolean isFromSet;
	private HNCustomDialogView dialog;
	
	/**
	 * Any message resets the gesture view; the value 1 sent below is never read.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			mGestureView.unLockDrabwable();
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_setting_setgesture);
		
		initView();
		setListener();
		setPortrait(img_gestureset_profit);
	}

	private void initView() {
		// Defaults to true, so an intent without this extra follows the settings path.
		isFromSet = getIntent().getBooleanExtra("isFromSet", true);
		dialog = new HNCustomDialogView(this, "注册成功", 
				"私募基金经理选拔赛现已开始，期待您的加入！", null, false, 1);
		
		initTitle();
		mTvActivityTitle.setText("设置手势密码");
		tv_set_info = (TextView) findViewById(R.id.tv_set_info);
		img_gestureset_profit = (ImageView) findViewById(R.id.img_gestureset_profit);
		mGestureView = (GestureLockViewGroup) findViewById(R.id.mGestureView);
		isFirstSet = true;
		
		// Outside the settings path the title bar shows the register text view as an exit and
		// hides the return area.
		if(!isFromSet){
			mTvRegister.setText("跳过");
			mTvRegister.setVisibility(View.VISIBLE);
			mLlReturn.setVisibility(View.GONE);
		}
		
		mGestureView.setUnMatchExceedBoundary(2);
		mGestureView.setIsSetting(true);
		mGestureView
				.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
					// Only onGestureCodeSet drives the flow; the other three callbacks do nothing.
					@Override
					public void onUnmatchedExceedBoundary() {
					}

					@Override
					public void onGestureEvent(boolean matched, int tryTime) {
					}

					@Override
					public void onBlockSelected(int cId) {
					}

					@Override
					public void onGestureCodeSet(List<Integer> choose) {
						// Joins cell ids in drawing order as decimal text, e.g. [1, 2, 5, 9] gives
						// "1259"; the length check counts characters of this string, not cells.
						String pwd = "";
						for(Integer i : choose){
							pwd += i;
						}
						// A short drawing leaves isFirstSet as it was and clears the pattern after
						// 500 ms.
						if (!isPwdInvalidate(pwd)) {
							tv_set_info.setText(Html.fromHtml("<font color='#c70c1e'>最少链接点4个 请重新输入</font>"));
							handler.sendEmptyMessageDelayed(1, 500);

						} else {
							if (isFirstSet) {
								// The first drawing is held only in memory; nothing is saved until
								// the second one matches.
								myFirstPwd = pwd;
								tv_set_info.setText(Html.fromHtml("<font color='#F98F12'>请再输入一次</font>"));
								isFirstSet = false;
								handler.sendEmptyMessageDelayed(1, 500);
								
							} else {
								if (pwd.equals(myFirstPwd)) {
									tv_set_info.setText(Html.fromHtml("<font color='#F98F12'>手势密码设置成功</font>"));
									setGesturePwd(pwd);
									// The pattern is reset at once on success, with no delay.
									handler.sendEmptyMessage(1);
									
								} else {

									tv_set_info.setText(Html.fromHtml("<font color='#c70c1e'>与上次绘制不一样，请重新绘制</font>"));

									Animation shakeAnimation = AnimationUtils.loadAnimation(
											HNSetGestureActivity.this,
											R.anim.hn_gesture_shake);
									tv_set_info.startAnimation(shakeAnimation);
									// Both fields are reset so the next drawing counts as a first
									// entry again; the 1000 ms delay lets the shake play before
									// the pattern clears.
									myFirstPwd = "";
									isFirstSet = true;
									handler.sendEmptyMessageDelayed(1, 1000);
								}
							}

						}
					}
				});
	}

	/**
	 * The gesture is saved before the flag that ties it to the user; the per-user toggle the
	 * splash reads is turned on too, whichever screen led here.
	 */
	private void setGesturePwd(String pwd) {
		HNPreferencesUtil.setGesturePref(pwd);
		HNPreferencesUtil.setPref("is_gesture_use",HNPreferencesUtil.getUserId());
		HNPreferencesUtil.setPref(HNPreferencesUtil.getUserId(), true);
		
		if(isFromSet){
			// finish runs 1000 ms later, and the success text stays visible in the meantime.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					finish();
				}
			}, 1000);
		}else{
			dialog.show();
		}
	}
	
	private void setListener() {
		mTvRegister.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Skipping stores an empty gesture, which HNPwdManagerActivity treats as no
				// gesture set.
				HNPreferencesUtil.setGesturePref("");
				dialog.show();
				
			}
		});
		
		dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
			
			@Override
			public void clickAffirmButton() {
				// This activity is not finished here; HNMainActivity is started on top of it.
				startActivity(new Intent(HNSetGestureActivity.this, HNMainActivity.class));
				
			}
		});
	}
	
	/**
	 * Returns true for a usable code: non-empty and at least four characters, e.g. "123" gives
	 * false and "1234" gives true.
	 */
	public boolean isPwdInvalidate(String password){
		return !TextUtils.isEmpty(password) && password.length() >= 4;
	}

}
