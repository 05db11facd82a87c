/*
 * Shows a centred no-network dialog at 90% of the screen width. Its close button finishes the
 * dialog, and its affirm button opens the device settings while leaving the dialog open.
 */
package com.melreno.quote.ui.activity.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.melreno.quote.app.R;
import com.melreno.quote.util.HNScreenUtil;

public class HNDialogActivityNoNetWork extends Activity {

	private Button mBtnClose;
	public Button mBtnAffirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_dialog_nornetwork);
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = (int) (HNScreenUtil.getWidth(this) * 0.9);
		params.height = android.view.WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setGravity(Gravity.CENTER);
		dialogWindow.setAttributes(params);
		initViews();
	}

	/**
	 * 初始化视图控件
	 */
	private void initViews() {
		mBtnClose = (Button) findViewById(R.id.btn_cusdialog_close);
		mBtnAffirm = (Button) findViewById(R.id.btn_cusdialog_affirm);
		mBtnClose.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		mBtnAffirm.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent intent = new Intent(); 
				 // Above API level 10 the general settings screen is opened through
				 // ACTION_SETTINGS. At 10 or lower, the settings package's WirelessSettings
				 // activity is targeted by explicit class name. The dialog is not finished, so it
				 // is still there when the user returns.
				 if (android.os.Build.VERSION.SDK_INT > 10 ){
					 startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
				 }else{
					 intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
				     startActivity(intent);
				 }
			}
		});
	}

}
