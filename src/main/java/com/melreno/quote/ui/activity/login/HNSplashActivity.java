/*
 * Shows a screen-width splash image, starts the stock service, then after a 2.5-second delay sends
 * the user to the intro pages, login, gesture login or main screen, based on stored preferences.
 * onCreate reads the gesture and security-quit flags into fields that the handler later uses to
 * pick the destination. onResume posts message 1 at once, plus a delayed message 2 or 3. onDestroy
 * drops pending messages and recycles the bitmap.
 */
package com.melreno.quote.ui.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.melreno.quote.app.R;
import com.melreno.quote.service.HNStockService;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.util.HNBitmapUtil;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNScreenUtil;
import com.melreno.quote.util.StockPreference;

/**
 * 闪播页
 * 
 */
public class HNSplashActivity extends HNBaseActivity {

	private Context mContext = this;
	private ImageView mImgView;
	private Bitmap mBitmap;
	/**
	 * Key under which both market digest preferences are cleared on first load.
	 */
	private final static String key = "md5";
	private boolean isSetGes;
	private boolean isSecurityQuit;
	/**
	 * Message 1 starts the service, 2 picks a screen for returning users and 3 opens the intro
	 * pages; both 2 and 3 finish this activity.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				mContext.startService(new Intent(HNSplashActivity.this,
						HNStockService.class));
				break;
			case 2:
				// An empty stored user id means nobody is logged in, so the login screen is shown.
				if (HNPreferencesUtil.getUserId().equals("")) {
					mContext.startActivity(new Intent(HNSplashActivity.this,
							HNLoginActivity.class));
				} else if (!HNPreferencesUtil.getGesturePref().equals("")
						&& HNPreferencesUtil.getPref("is_gesture_use").equals(
								HNPreferencesUtil.getUserId()) && isSetGes) {
					mContext.startActivity(new Intent(HNSplashActivity.this,
							HNGestureLoginActivity.class));
				} else {
					// With no gesture set, a previous security quit forces login once; the flag is
					// then reset so the next launch goes to the main screen.
					if (!isSetGes) {
						if (isSecurityQuit) {
							mContext.startActivity(new Intent(HNSplashActivity.this,
									HNLoginActivity.class));
							isSecurityQuit = false;
							HNPreferencesUtil.setPref("isSecurityQuit", isSecurityQuit);
						} else {
							mContext.startActivity(new Intent(
									HNSplashActivity.this,
									HNMainActivity.class));
						}
					} else {
						// A gesture is set, but either no pattern is stored or it belongs to
						// another user, so password login is used.
						mContext.startActivity(new Intent(HNSplashActivity.this,
								HNLoginActivity.class));
					}
				}
				finish();
				break;
			case 3:
				startActivity(new Intent(HNSplashActivity.this,
						HNIntroductoryPagesActivity.class));
				finish();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_login_splash);
		mImgView = (ImageView) findViewById(R.id.mImgView);
		mBitmap = HNBitmapUtil.decodeSampledBitmapFromResource(mContext,
				R.drawable.hn_icon_home, HNScreenUtil.getWidth(mContext));
		mImgView.setImageBitmap(mBitmap);
		// The gesture flag is stored under the user id itself as its key.
		isSetGes = (Boolean) HNPreferencesUtil.get(HNPreferencesUtil.getUserId(), false);
		isSecurityQuit = (Boolean) HNPreferencesUtil.get("isSecurityQuit", false);
		// loadFinish sets is_first_load to true, so this clearing only happens before the first
		// onResume.
		if (!HNPreferencesUtil.getPrefBoolean("is_first_load")) {
			StockPreference.saveShMd5Preference(mContext, key, "");
			StockPreference.saveSzMd5Preference(mContext, key, "");
		}
		isActive = true;
	}

	/**
	 * 加载完成
	 */
	private void loadFinish(int time) {
		HNPreferencesUtil.setPref("is_first_load", true);
		// guided_activity defaults to true, so a fresh install shows the intro pages.
		if (isFirstEnter()) {
			mHandler.sendEmptyMessageDelayed(3, time);
		} else {
			mHandler.sendEmptyMessageDelayed(2, time);
		}
	}

	/**
	 * 判断是否是第一次进入
	 */
	private boolean isFirstEnter() {
		return HNPreferencesUtil.getMyPreferences().getBoolean(
				"guided_activity", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHandler.sendEmptyMessage(1);
		// Every resume schedules another navigation message after 2500 ms.
		loadFinish(2500);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removing pending messages stops a delayed navigation from running after the activity is
		// gone.
		mHandler.removeCallbacksAndMessages(null);
		if (mBitmap != null) {
			mBitmap.recycle();
		}
	}

}
