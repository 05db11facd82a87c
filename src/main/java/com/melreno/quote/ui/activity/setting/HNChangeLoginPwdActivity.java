/*
 * Lets a signed-in user change the login password. onCreate binds the views in initView, then
 * setListener schedules the soft keyboard for the old-password field and attaches the handlers.
 * Tapping OK runs the checks in a fixed order (none empty, new equals confirm, length at least 6,
 * not all digits or all letters) and shows a failure dialog at the first one that fails. Only when
 * every check passes are both passwords hashed with HNMD5Util.MD5 and posted as JSON with the user
 * id through HNWebServiceTask. Focus listeners apply the same rules to each field, showing a tick
 * or cross when it loses focus and hiding the mark while it is edited.
 */
package com.melreno.quote.ui.activity.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNMD5Util;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 修改登录密码
 * */
public class HNChangeLoginPwdActivity extends HNBaseActivity{
	EditText et_old_pwd,et_new_pwd,et_check_pwd;
	Button btn_ok;
	private HNCustomDialogView dialog;
	private LinearLayout ll_changelogin_oldpsw,ll_changelogin_newpsw,ll_changelogin_checkpsw;
	private ImageView img_changepwd_tip1,img_changepwd_tip2,img_changepwd_tip3;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_setting_changepwd);
		initView();
		setListener();
	}
	
	/**
	 * 自动打开手机键盘
	 * @param e 焦点
	 */
	public void openInputMethodManager(final EditText e){
		// Fires once, 500 ms after onCreate has returned; the TimerTask runs on the Timer's own
		// thread, not the UI thread.
		final Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) e.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				inputManager.showSoftInput(e,0);
			}
		}, 500);
	}
	
	private void setListener(){
		//自动打开手机键盘
		openInputMethodManager(et_old_pwd);
		btn_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The empty check comes first, so an empty confirm field reports the empty message
				// rather than a mismatch.
				if(et_old_pwd.getText().toString().equals("")||et_new_pwd.getText().toString().equals("")||et_check_pwd.getText().toString().equals("")){
					dialog = new HNCustomDialogView(HNChangeLoginPwdActivity.this,"修改失败","输入的密码不能为空!",null,false,1);
					dialog.show();
				}else if(!et_new_pwd.getText().toString().equals(et_check_pwd.getText().toString())){
					dialog = new HNCustomDialogView(HNChangeLoginPwdActivity.this,"修改失败","两次输入的密码不一致!",null,false,1);
					dialog.show();
				}else if(et_new_pwd.getText().toString().length()<6 ){
					//新密码长度至少为6位
					dialog = new HNCustomDialogView(HNChangeLoginPwdActivity.this,"修改失败","新密码长度至少为6位！",null,false,1);
					dialog.show();
				} else if(et_new_pwd.getText().toString().matches("[0-9]{6,16}")||et_new_pwd.getText().toString().matches("[a-zA-Z]{6,16}")){
					dialog = new HNCustomDialogView(HNChangeLoginPwdActivity.this,"修改失败","新密码至少包含一个字符和一个数字，且不能小于6位",null,false,1);
					dialog.show();
				}else{
					HNWebServiceParams params = new HNWebServiceParams();
					params.setNewMicroAgeUrl("/rest/customer/loginpwd/update");
					// HTML escaping is off, so characters such as = or < in the values are written
					// as they are rather than as unicode escapes.
					Gson gson = new GsonBuilder().disableHtmlEscaping().create();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("customer_no", HNPreferencesUtil.getUserId());
					// Only the MD5 digests of the old and new passwords go into the request; the
					// typed text itself is never sent.
					map.put("old_pwd", HNMD5Util.MD5(et_old_pwd.getText().toString()));
					map.put("new_pwd", HNMD5Util.MD5(et_new_pwd.getText().toString()));
					params.jsonDatas = gson.toJson(map);
					params.listener = new HNWebServiceTask.OnResultListener() {
						@Override
						public void onGetResult(String result){
							// The reply is parsed with fastjson, and a numeric code of 0 counts as
							// success.
							JSONObject jsonObject = JSONObject.parseObject(result);
							int code = jsonObject.getIntValue("code");
							if(code==0){
								//清空密码输入框
								et_old_pwd.setText("");
								et_new_pwd.setText("");
								et_check_pwd.setText("");
								HNCustomDialogView dialog = new HNCustomDialogView(HNChangeLoginPwdActivity.this,"修改成功","密码修改成功",null,false,1);
								dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
									@Override
									public void clickAffirmButton() {
										finish();
									}
								});
								dialog.show();
							}else{
								String msg = jsonObject.getString("msg");
								// On failure the server's msg is used as both the dialog title and
								// its body.
								HNCustomDialogView dialog = new HNCustomDialogView(HNChangeLoginPwdActivity.this,msg,msg,null,false,1);
								dialog.show();
							}
						}
					};
					new HNWebServiceTask(HNChangeLoginPwdActivity.this).executeProxy(params);
				}
			}
		});
		//设置焦点事件
		et_old_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Leaving the field grays its frame and shows a cross when it is empty or shorter
				// than 6 characters, a tick otherwise; regaining focus restores the input frame
				// and hides the mark.
				if(!hasFocus){
					ll_changelogin_oldpsw.setBackgroundResource(R.drawable.hn_et_gray_bg);
					if(et_old_pwd.getText().toString().equals("")||et_old_pwd.getText().toString().length()<6){
						img_changepwd_tip1.setImageResource(R.drawable.hn_tip_false);
						img_changepwd_tip1.setVisibility(View.VISIBLE);
					}else{
						img_changepwd_tip1.setImageResource(R.drawable.hn_tip_true);
						img_changepwd_tip1.setVisibility(View.VISIBLE);
					}
				}else{
					ll_changelogin_oldpsw.setBackgroundResource(R.drawable.hn_input_bg);
					img_changepwd_tip1.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_new_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					ll_changelogin_newpsw.setBackgroundResource(R.drawable.hn_et_gray_bg);
					String psw = et_new_pwd.getText().toString();
					// Same rule as the OK check: "12345" (too short) and "abcdef" (letters only)
					// get a cross, while "abc123" gets a tick.
					if(psw.equals("")||(psw.length()<6)||(psw.matches("[0-9]{6,16}"))||(psw.matches("[a-zA-Z]{6,16}"))){
						img_changepwd_tip2.setImageResource(R.drawable.hn_tip_false);
						img_changepwd_tip2.setVisibility(View.VISIBLE);
					}else{
						img_changepwd_tip2.setImageResource(R.drawable.hn_tip_true);
						img_changepwd_tip2.setVisibility(View.VISIBLE);
					}
				}else{
					ll_changelogin_newpsw.setBackgroundResource(R.drawable.hn_input_bg);
					img_changepwd_tip2.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_check_pwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					ll_changelogin_checkpsw.setBackgroundResource(R.drawable.hn_et_gray_bg);
					String new_pwd = et_new_pwd.getText().toString();
					// Compared with the new-password field as it is at this moment, so a later
					// edit of the new password does not change this mark until the confirm field
					// loses focus again.
					if(et_check_pwd.getText().toString().equals("")||!et_check_pwd.getText().toString().equals(new_pwd)){
						img_changepwd_tip3.setImageResource(R.drawable.hn_tip_false);
						img_changepwd_tip3.setVisibility(View.VISIBLE);
					}else{
						img_changepwd_tip3.setImageResource(R.drawable.hn_tip_true);
						img_changepwd_tip3.setVisibility(View.VISIBLE);
					}
				}else{
					ll_changelogin_checkpsw.setBackgroundResource(R.drawable.hn_input_bg);
					img_changepwd_tip3.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	/**
	 * Must run before setListener, which uses every field assigned here.
	 */
	private void initView(){
		initTitle();
		mTvActivityTitle.setText("修改登录密码");
		et_old_pwd = (EditText)findViewById(R.id.et_old_pwd);
		et_new_pwd = (EditText)findViewById(R.id.et_new_pwd);
		et_check_pwd = (EditText)findViewById(R.id.et_check_pwd);
		btn_ok = (Button)findViewById(R.id.btn_ok);
		img_changepwd_tip1 = (ImageView) findViewById(R.id.img_changepwd_tip1);
		img_changepwd_tip2 = (ImageView) findViewById(R.id.img_changepwd_tip2);
		img_changepwd_tip3 = (ImageView) findViewById(R.id.img_changepwd_tip3);
		ll_changelogin_oldpsw = (LinearLayout) findViewById(R.id.ll_changelogin_oldpsw);
		ll_changelogin_newpsw = (LinearLayout) findViewById(R.id.ll_changelogin_newpsw);
		ll_changelogin_checkpsw = (LinearLayout) findViewById(R.id.ll_changelogin_checkpsw);
		
	}
}
