/*
 * Shows a centered modal message dialog, 90% of the screen wide, with a title, content, an
 * optional hint line and one or two buttons. The six-argument constructor stores the texts and
 * options. onCreate then inflates the layout, finds the views in initView, wires clicks in
 * setListener and fills the texts in setData, in that order because the later steps use the views
 * found first. Callers react to taps by registering OnHintClickListener or OnAffirmClickListener.
 * The text and size setters touch views that exist only after onCreate has run, so they must be
 * called after show().
 */
package com.melreno.quote.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.login.HNLoginActivity;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNScreenUtil;

public class HNCustomDialogView extends Dialog {

	private Context context;
	private String title;
	private String content;
	private String hint;
	private TextView tv_cusdialog_title;
	private TextView tv_cusdialog_hint;
	private TextView tv_cusdialog_content;
	private Button btn_cusdialog_close;
	/**
	 * Public so callers can reach the confirm button directly; like the other views it stays null
	 * until onCreate runs.
	 */
	public Button btn_cusdialog_affirm;
	private boolean isBtn2;
	private int mGravity;;

	public interface OnHintClickListener{
		public void clickHint();
	}
	public interface OnAffirmClickListener{
		public void clickAffirmButton();
	}
	private OnHintClickListener hintClickListener;
	private OnAffirmClickListener listener;
	/**
	 * Passes the fixed dialog theme through the two-argument constructor, then keeps the texts for
	 * setData and the gravity code for initView.
	 */
	public HNCustomDialogView(Context context,String title,String content,
			String hint,boolean isBtn2,int gravity) {
		this(context, R.style.SecurityQuitdialog);
		this.context=context;
		this.title=title;
		this.content=content;
		this.hint=hint;
		this.isBtn2=isBtn2;
		mGravity=gravity;
	}
	/**
	 * Leaves title, content and hint null, isBtn2 false and gravity 0, so a dialog built this way
	 * shows empty texts, a hidden hint line, only the confirm button and left-aligned content.
	 */
	public HNCustomDialogView(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_dialog_customview);
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// For a 1080-pixel-wide screen this gives 972; the cast drops any fraction.
		params.width = (int) (HNScreenUtil.getWidth(context) * 0.9);
		dialogWindow.setGravity(Gravity.CENTER);
		initView();
		setListener();
		setData();
	}

	private void initView() {
		tv_cusdialog_title = (TextView) findViewById(R.id.tv_cusdialog_title);
		tv_cusdialog_hint = (TextView) findViewById(R.id.tv_cusdialog_hint);
		tv_cusdialog_content = (TextView) findViewById(R.id.tv_cusdialog_content);
		btn_cusdialog_close = (Button) findViewById(R.id.btn_cusdialog_close);
		btn_cusdialog_affirm = (Button) findViewById(R.id.btn_cusdialog_affirm);
		// The close button shows only when isBtn2 is true, and a null hint hides the hint line.
		if(!isBtn2)
			btn_cusdialog_close.setVisibility(View.GONE);
		if(hint==null)
			tv_cusdialog_hint.setVisibility(View.GONE);
		// 0: left-aligned content, 1: horizontally centered content
		switch(mGravity){
		case 0:
			tv_cusdialog_content.setGravity(Gravity.LEFT);
			break;
		case 1:
			tv_cusdialog_content.setGravity(Gravity.CENTER_HORIZONTAL);
			break;

		}
	}
	
	private void setListener(){
		btn_cusdialog_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
		btn_cusdialog_affirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Dismisses first. Then, if the shown content equals the fixed message saying
					// the account is logged in on another phone, it sets the stored user id to an
					// empty string and opens the login screen. The affirm callback runs in both
					// cases.
					dismiss();
				if("此账号已在其他手机登录".equals(tv_cusdialog_content.getText().toString())){
					HNPreferencesUtil.setUseId("");
					Intent intent = new Intent();
					intent.setClass(getContext(), HNLoginActivity.class);
					// NEW_TASK lets the start succeed even when the dialog's context is not an
					// Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);

				}
				if(listener!=null)
					listener.clickAffirmButton();
			}
		});
		tv_cusdialog_hint.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(hintClickListener!=null){
					hintClickListener.clickHint();
				}
			}
		});
	}
	private void setData(){
		tv_cusdialog_title.setText(title);
		tv_cusdialog_content.setText(content);
		tv_cusdialog_hint.setText(hint);
	}
	public void setOnHintClickListenr(OnHintClickListener hintClickListener){
		this.hintClickListener=hintClickListener;
	}
	
	public void setOnAffirmClickListener(OnAffirmClickListener listener){
		this.listener=listener;
	}
	
	/**
	 * A null or empty label keeps the current text; btn_1 goes to the close button and btn_2 to
	 * the confirm button.
	 */
	public void setBtnText(String btn_1,String btn_2){
		if(btn_1!=null&&!btn_1.equals(""))
		btn_cusdialog_close.setText(btn_1);
		if(btn_2!=null&&!btn_2.equals(""))
		btn_cusdialog_affirm.setText(btn_2);
	}
	
	/**
	 * Sizes are in scaled pixels, so they follow the user's font-size setting.
	 */
	public void setContextSize(int xp){
		tv_cusdialog_content.setTextSize(TypedValue.COMPLEX_UNIT_SP, xp);
	}
	public void setBtnSize(int xp){
		btn_cusdialog_affirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, xp);
		btn_cusdialog_close.setTextSize(TypedValue.COMPLEX_UNIT_SP, xp);
		
	}

}
