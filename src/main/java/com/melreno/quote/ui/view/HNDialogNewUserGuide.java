/*
 * Shows a centered dialog, 90% of the screen wide, holding one guide image whose drawable resource
 * id comes from the constructor. Tapping the image dismisses it. onCreate finds the image before
 * setting the picture and the click handler, because both need it.
 */
package com.melreno.quote.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.melreno.quote.app.R;
import com.melreno.quote.util.HNScreenUtil;

public class HNDialogNewUserGuide extends Dialog {

	private Context context;
	/**
	 * Drawable resource id, applied to the image in setData.
	 */
	private int iv_Newguide;
	
	private ImageView iv_newguide;
	public HNDialogNewUserGuide(Context context,int iv_Newguide) {
		super(context, R.style.SecurityQuitdialog);
		this.context = context;
		this.iv_Newguide=iv_Newguide;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_dialog_newuser_guide);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		params.width = (int) (HNScreenUtil.getWidth(context) * 0.9);
		dialogWindow.setGravity(Gravity.CENTER);
		initView();
		setData();
		setListener();
	}
	
	private void initView() {
		iv_newguide = (ImageView) findViewById(R.id.iv_newguide);
	}
	
	private void setData(){
		iv_newguide.setImageResource(iv_Newguide);
	}
	
	private void setListener(){
		
		// Tapping anywhere on the image closes the dialog.
		iv_newguide.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
