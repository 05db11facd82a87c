/*
 * Checks the login password again before the gesture-lock setting changes. initView reads the
 * requested state from the "checkstate" extra and shows the stored user id masked. Tapping next
 * posts the id and the MD5 of the typed password to the login endpoint. On a "0000" reply it
 * resets the shared login-attempt counter and either opens HNSetGestureActivity (turning on) or
 * stores isUseGesture as "0" (turning off), finishing in both cases; any other code shows the
 * server's msg.
 */
package com.melreno.quote.ui.activity.setting;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.activity.base.HNBaseInfo;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNMD5Util;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class HNCheckOutPwdActivity extends HNBaseActivity{
	private EditText et_ck_password,et_ck_user;
	private Button btn_next;
	private String userName,pwd;
	private ImageView img_ckpwd_tip,img_ckpwdagian_tip;
	private boolean checkstate;
	private HNCustomDialogView dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_setting_checkoutpwd);
		initView();
		setListener();
	}
	private void  initView(){
		initTitle();
		mTvActivityTitle.setText("验证登录密码校验");
		
		et_ck_password =(EditText)findViewById(R.id.et_ck_password);
		et_ck_user = (EditText)findViewById(R.id.et_ck_user);
		btn_next = (Button)findViewById(R.id.btn_next);
		img_ckpwd_tip =(ImageView)findViewById(R.id.img_ckpwd_tip);
		img_ckpwdagian_tip =(ImageView)findViewById(R.id.img_ckpwdagian_tip);
		// Defaults to true, so opening this screen without the extra, as the modify row in
		// HNGestureActivity does, leads to setting a new gesture.
		checkstate = getIntent().getBooleanExtra("checkstate", true);
		userName = HNPreferencesUtil.getUserId();
		// Keeps characters 0 to 2 and 7 to 10 with *** between them, so the id needs at least 11
		// characters or subSequence throws; for "abcdefghijk" it shows "abc***hijk".
		et_ck_user.setText(userName.subSequence(0, 3)+"***"+userName.subSequence(7, 11));
	}
	private void setListener(){
		btn_next.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(et_ck_password.getText().toString().equals("")){
					new HNCustomDialogView(HNCheckOutPwdActivity.this,"修改失败","密码不能为空",null,false,1).show();
				}else{
					HNWebServiceParams params = new HNWebServiceParams();
					params.url = HNBaseInfo.url_newMicroage+"/rest/customer/login";
					Gson gson = new GsonBuilder().disableHtmlEscaping().create();
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("customer_no", userName);
					map.put("login_password", HNMD5Util.MD5(et_ck_password.getText().toString()));
					params.jsonDatas = gson.toJson(map);
					params.listener = new HNWebServiceTask.OnResultListener()
					{
						@Override
						public void onGetResult(String result) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								// The code is read as a string and compared with "0000"; getString
								// throws if code or msg is missing, and the catch below only logs
								// it, leaving the screen unchanged.
								String code = jsonObject.getString("code");
								String msg = jsonObject.getString("msg");
								if(code.equals("0000")){
									//用户登录中输入正确密码之后设置门户登录输入密码次数为0
									SharedPreferences shmaLoginCountShare = getSharedPreferences("shmaLoginCount", MODE_MULTI_PROCESS);
									// commit() writes the reset synchronously, before the next
									// screen is started.
									shmaLoginCountShare.edit().putInt("shmaLoginCount", 0).commit();
									//如果改为开，则进入设置手势密码页面，如果改为关，则直接关闭功能
									if(checkstate){
										Intent intent = new Intent(HNCheckOutPwdActivity.this,HNSetGestureActivity.class);
										intent.putExtra("isFromSet", true);
										startActivity(intent);
										// Finishing here means Back from the gesture screen skips
										// this check.
										finish();
									}else{
										// Turning the feature off only writes the preference; no
										// further request is made.
										HNPreferencesUtil.setPref("isUseGesture", "0");
										finish();
									}
									
								}else{
									dialog = new HNCustomDialogView(HNCheckOutPwdActivity.this,"修改失败",msg,null,false,1);
									dialog.show();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					};
					new HNWebServiceTask(HNCheckOutPwdActivity.this).executeProxy(params);
				}
			}
		});
		et_ck_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					if(et_ck_password.getText().toString().equals("")){
						img_ckpwdagian_tip.setImageResource(R.drawable.hn_tip_false);
						img_ckpwdagian_tip.setVisibility(View.VISIBLE);
					}else{
						img_ckpwdagian_tip.setImageResource(R.drawable.hn_tip_true);
						img_ckpwdagian_tip.setVisibility(View.VISIBLE);
					}
				}else{
					img_ckpwdagian_tip.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		et_ck_user.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(!hasFocus){
					// A cross appears for text shorter than 11 characters; the masked id that
					// initView sets is 3 + 3 + 4 = 10 characters.
					if("".equals(et_ck_user.getText().toString())||et_ck_user.getText().length()<11){
						img_ckpwd_tip.setImageResource(R.drawable.hn_tip_false);
						img_ckpwd_tip.setVisibility(View.VISIBLE);
					}else{
						img_ckpwd_tip.setImageResource(R.drawable.hn_tip_true);
						img_ckpwd_tip.setVisibility(View.VISIBLE);
					}
				}else{
					img_ckpwd_tip.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
}
