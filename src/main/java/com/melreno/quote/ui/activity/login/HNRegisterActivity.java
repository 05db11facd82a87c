/*
 * Drives a phone-number registration screen. Each field is checked when it loses focus, and a
 * request button fetches an SMS verification code and then counts down from 60 seconds. A
 * background thread decrements the shared time field through the handle Handler, whose messages
 * rewrite the button text; the button only requests a code again once its text is back to the idle
 * label. An SmsObserver, registered in onCreate and unregistered in onDestroy, scans recent
 * messages and fills the code field. Submission posts JSON, then on success stores the account,
 * opens gesture setup and closes both login and this screen.
 */
package com.melreno.quote.ui.activity.login;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.activity.setting.HNSetGestureActivity;
import com.melreno.quote.ui.activity.setting.HNUserProtolActiity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.HNInPutPhoneNumView;
import com.melreno.quote.util.HNActivityUtil;
import com.melreno.quote.util.HNMD5Util;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 注册
 * 
 */
public class HNRegisterActivity extends HNBaseActivity {
	
	/**手机号*/
	private HNInPutPhoneNumView view_register_PhoneNumber;
	
	/**密码*/
    EditText et_register_password;
    
    /**密码再次输入*/
    EditText et_register_again;
    
    /**邀请码内容*/
    EditText et_register_code;
    
    /**电话提示、密码提示、重复密码提示、验证码提示*/
    ImageView img_phone_tip, img_password_tip, img_again_tip, img_code_tip;
    
    /**验证码框*/
    EditText et_checkpwd;
    
    /**密码、重复密码、邀请码外层*/
    private LinearLayout ll_register_password,ll_register_again,ll_register_code;
    
    /**验证码外层*/
    private RelativeLayout rl_register_checkpwd;
    
    /**重新获取验证码*/
    private Button btn_again_checkpwd;
    
    
    /**
     * Snapshot of the password text, refreshed on every focus change of the password field; the
     * repeat-password check compares against this snapshot, not the live field, so it is null
     * until the password field has gained or lost focus once.
     */
    private String pwd;
    
    /**协议外层、客服电话*/
    private LinearLayout ll_register_agreement, ll_register_call;
    
    /**协议内容*/
    private TextView tw_register_agreement;
    
    /**确认协议*/
    private CheckBox cb_argee;
    
    /**
     * Holds the latest failure dialog from onRegistClick or the register result; each new failure
     * replaces the reference.
     */
    private HNCustomDialogView dialog;
    
    /**
     * Kept so onDestroy can unregister the same instance that onCreate registered.
     */
    private SmsObserver smsObserver;
    
    /**
     * Seconds left in the resend countdown: set to 60 and decremented on the UI thread, and read
     * by the countdown thread's loop condition.
     */
    private int time;
    
	/**
	 * Views and listeners are bound before the observer is registered, because an SMS change
	 * writes into et_checkpwd. notifyForDescendants is true, so a change under any sms sub-URI
	 * also triggers onChange.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hn_activity_login_register);
		initView();
		setListener();
		smsObserver = new SmsObserver(smsHandle);
		this.getContentResolver().registerContentObserver(Uri.parse("content://sms/"),  
                true, smsObserver);  
	}
	
	@Override
	protected void onDestroy() {
		if (smsObserver != null) {
			this.getContentResolver().unregisterContentObserver(smsObserver);
		}
		super.onDestroy();
	}
	
	/**
	 * Message 0x111 is one tick: it decrements time and shows the remainder, e.g. 60 becomes
	 * "59秒". Message 0x222 restores the idle label and red background, and that label is what lets
	 * the request click listener act again.
	 */
	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 0x111) {
				time--;
				btn_again_checkpwd.setText(new StringBuilder().append(Integer.toString(time)).append("秒").toString());
			} else if (msg.what == 0x222) {
				btn_again_checkpwd.setText("获取验证码");
				btn_again_checkpwd.setBackgroundResource(R.drawable.hn_btn_corner_redbg);
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * Empty Handler created with the activity on the main thread, so SmsObserver.onChange is
	 * delivered there and can set et_checkpwd directly.
	 */
	private Handler smsHandle = new Handler() {};	
	
	/**
	 * 获取验证码接口
	 */
	public void getSms() {
		// Posts {"phone": number} with HTML escaping disabled; the string code "0000" in the reply
		// means the code was sent.
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/sendsms/register");
		GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping();
		Gson gson = gsonBuilder.create();
		Map<String, String> map = new HashMap<String, String>();
		map.put("phone", view_register_PhoneNumber.getPhoneNum());
		String json = gson.toJson(map);
		params.jsonDatas = json;
		params.listener = new HNWebServiceTask.OnResultListener() {
			public void onGetResult(String result) {
				try {
					JSONObject root = JSONObject.parseObject(result);
					String code = root.getString("code");
					String msg = root.getString("msg");
					if (code.equals("0000")) {
						//开启时间用线程
						time = 60;
						// The button immediately shows 60秒 on gray, so its text no longer equals
						// the idle label and further clicks are ignored until 0x222 arrives.
						btn_again_checkpwd.setText("60秒");
						btn_again_checkpwd.setBackgroundResource(R.drawable.hn_btn_corner_graybg);
						new Thread(new Runnable() {
							public void run() {
								// Each pass sleeps about a second and sends one tick; the loop
								// ends once the handler's decrements bring time to 0, after which
								// the final 0x222 resets the button.
								while (time > 0) {
									try {
										Thread.sleep(1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
									Message message = new Message();
									message.what = 0x111;
									handle.sendMessage(message);
								}
								Message message = new Message();
								message.what = 0x222;
								handle.sendMessage(message);
								Thread.currentThread().interrupt();
							}
						}).start();
						
					} else {
						// Any other code shows the server's msg text in a single-button dialog and
						// leaves the button idle.
						new HNCustomDialogView(HNRegisterActivity.this, "提示", msg, null, false, 1).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new HNWebServiceTask(this).executeProxy(params);
	}
	
	private void initView() {
		initTitle();
		mTvActivityTitle.setText("注册");
		view_register_PhoneNumber = (HNInPutPhoneNumView) findViewById(R.id.view_register_PhoneNumber);
		view_register_PhoneNumber.setImgGone();
		view_register_PhoneNumber.settype(1);
		et_register_password = (EditText)findViewById(R.id.et_register_password);
		et_register_again = (EditText)findViewById(R.id.et_register_again);
		et_register_code = (EditText)findViewById(R.id.et_register_code);
		img_phone_tip = (ImageView)findViewById(R.id.img_phone_tip);
		img_password_tip = (ImageView)findViewById(R.id.img_password_tip);
		img_again_tip = (ImageView)findViewById(R.id.img_again_tip);
		img_code_tip = (ImageView)findViewById(R.id.img_code_tip); 
		et_checkpwd = (EditText)findViewById(R.id.et_checkpwd);
		ll_register_password = (LinearLayout)findViewById(R.id.ll_register_password);
		ll_register_again = (LinearLayout)findViewById(R.id.ll_register_again);
		ll_register_code = (LinearLayout)findViewById(R.id.ll_register_code);
		rl_register_checkpwd = (RelativeLayout)findViewById(R.id.rl_register_checkpwd);
		btn_again_checkpwd = (Button)findViewById(R.id.btn_again_checkpwd);
		ll_register_agreement = (LinearLayout)findViewById(R.id.ll_register_agreement);
		tw_register_agreement = (TextView)findViewById(R.id.tw_register_agreement);
		ll_register_call = (LinearLayout)findViewById(R.id.ll_register_call);
		cb_argee = (CheckBox)findViewById(R.id.cb_agree);
	}
	
	private void setListener() {
		ll_register_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				// ACTION_DIAL opens the dialer with the number filled in; nothing is called until
				// the user confirms.
				Uri data = Uri.parse("tel:4000000000");
				intent.setData(data);
				startActivity(intent);
			}
		});
		// Swaps the wrapper background between the focused and unfocused drawables; there is no
		// content check here.
		et_checkpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					rl_register_checkpwd.setBackgroundResource(R.drawable.hn_et_gray_bg);
				} else {
					rl_register_checkpwd.setBackgroundResource(R.drawable.hn_input_bg);
				}
			}
		});
		et_register_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			public void onFocusChange(View v, boolean hasFocus) { 
			    // Read on both gaining and losing focus, so pwd tracks whatever was typed before
			    // the field last lost focus.
			    pwd = et_register_password.getText().toString();
				if (!hasFocus) {
					ll_register_password.setBackgroundResource(R.drawable.hn_et_gray_bg);
						// Empty shows the false icon with no toast. A non-empty value passes only
						// if it is neither all digits nor all letters within 6–16 and is at least
						// 6 long: "abc123" passes, "123456" and "abcdef" fail, "a1" fails on
						// length and shows the toast.
						if ("".equals(pwd)) {
							img_password_tip.setImageResource(R.drawable.hn_tip_false);  
							img_password_tip.setVisibility(View.VISIBLE);
						} else if ((!pwd.matches("[0-9]{6,16}") 
								    && !pwd.matches("[a-zA-Z]{6,16}")) 
								    && pwd.length() >= 6 ){
							img_password_tip.setImageResource(R.drawable.hn_tip_true); 
							img_password_tip.setVisibility(View.VISIBLE);
						} else {
							img_password_tip.setImageResource(R.drawable.hn_tip_false); 
							img_password_tip.setVisibility(View.VISIBLE);
							Toast.makeText(HNRegisterActivity.this, "密码至少包含一个字符和一个数字，且不能小于6位", Toast.LENGTH_SHORT).show();
						} 
				} else {
					ll_register_password.setBackgroundResource(R.drawable.hn_input_bg);
					img_password_tip.setVisibility(View.INVISIBLE);
				}
			}
		});
		et_register_again.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					ll_register_again.setBackgroundResource(R.drawable.hn_et_gray_bg);
					String  pwd_again = et_register_again.getText().toString();
					// The true icon shows only when the repeat is non-empty and equals the pwd
					// snapshot; an empty or different value gets the false icon.
					if (!"".equals(pwd_again) && pwd_again.equals(pwd)) {
						if (!pwd_again.equals(pwd)) {

							//再次输入错误
							img_again_tip.setImageResource(R.drawable.hn_tip_false);
							img_again_tip.setVisibility(View.VISIBLE);
							Toast.makeText(HNRegisterActivity.this, "密码至少包含一个字符和一个数字，且不能小于6位", Toast.LENGTH_SHORT).show();
						} else {
							img_again_tip.setImageResource(R.drawable.hn_tip_true);
							img_again_tip.setVisibility(View.VISIBLE);
						}
					} else {
							img_again_tip.setImageResource(R.drawable.hn_tip_false);
							img_again_tip.setVisibility(View.VISIBLE);
					}
				} else {
					//获得焦点标签，密码提示消失
					ll_register_again.setBackgroundResource(R.drawable.hn_input_bg);
					// 4 is View.INVISIBLE, so the tip keeps its space while hidden.
					img_again_tip.setVisibility(4); 
				}
			}
		});
		et_register_code.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					ll_register_code.setBackgroundResource(R.drawable.hn_et_gray_bg);
					String code = et_register_code.getText().toString();
					// The invite code is optional: empty or four or more characters gets the true
					// icon, and one to three characters gets the false one, e.g. "" passes and
					// "ab" fails. The raw text is checked here, before exChange strips characters.
					if (code.length() < 4&&code.length()>=1) {
						img_code_tip.setImageResource(R.drawable.hn_tip_false);
						img_code_tip.setVisibility(View.VISIBLE);
					} else {
						img_code_tip.setImageResource(R.drawable.hn_tip_true);
						img_code_tip.setVisibility(View.VISIBLE);
					}
				} else {
					ll_register_code.setBackgroundResource(R.drawable.hn_input_bg);
					img_code_tip.setVisibility(4);
				}
			}
		});
		btn_again_checkpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Comparing against the idle label is the guard that blocks repeat requests while
				// the countdown runs.
				if (btn_again_checkpwd.getText().toString().equals("获取验证码")) {
					String phone = view_register_PhoneNumber.getPhoneNum();
					// Only length 11 is checked here; the stricter prefix pattern is applied at
					// submission.
					if (phone.equals("")||phone.length()!=11) {
						HNCustomDialogView dialog1 = new HNCustomDialogView(HNRegisterActivity.this, "获取验证码失败", "抱歉,您输入的手机号码长度有误!", null, false, 1);
						dialog1.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
							@Override
							public void clickAffirmButton() {
								view_register_PhoneNumber.getFouces();
							}
						});
						dialog1.show();
					}else {
						getSms();
					}
				} 
			}
		});
		
		//协议确认：外层和字体同时点击
		View.OnClickListener listener= new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both views: the row toggles the checkbox, while the text
				// opens the agreement screen without changing the checkbox.
				if (v.getId() == R.id.ll_register_agreement) {
					cb_argee.setChecked(cb_argee.isChecked() ? false : true);
				} else if (v.getId() == R.id.tw_register_agreement) {
					Intent intent = new Intent();
					intent.setClass(HNRegisterActivity.this, HNUserProtolActiity.class);
					startActivity(intent);
				
				}
			}
		};
		ll_register_agreement.setOnClickListener(listener);
		tw_register_agreement.setOnClickListener(listener);
	}
	
	  /**
	   * Keeps digits and letters, upper-casing lower-case ones, and drops everything else; null
	   * yields "". Example: "a-b 1C" gives "AB1C". Character.isLowerCase and isUpperCase also
	   * accept non-ASCII letters.
	   */
	  public static String exChange(String str) {  
		    StringBuffer sb = new StringBuffer();  
		    if (str != null) {  
		        for (int i = 0; i < str.length(); i++) {  
		            char c = str.charAt(i);  
		            String k = String.valueOf(c); 
		            if(k.matches("[0-9]")){
		            	sb.append(k);
		            
		            }else if (Character.isLowerCase(c)) {  
	                    sb.append(Character.toUpperCase(c));  
		            } else if (Character.isUpperCase(c)) {  
		                sb.append(k);
		            } 
		            
		          }  
		    }  
		    return sb.toString();  
	  }              

	/**
	 * The first four checks return early. The rest form one else-if chain, so only the first
	 * failing check shows a dialog and the request is sent only when all pass.
	 */
	public void onRegistClick(View v) {
		
			String phoneNum = this.view_register_PhoneNumber.getPhoneNum();
	    	String checkpwd = et_checkpwd.getText().toString();
	    	String code = et_register_code.getText().toString();
	    	// The invite code is normalized before its length check, so "a-b" becomes "AB", has
	    	// length 2, and is rejected.
	    	code = exChange(code);
	    	
	    	if (phoneNum.equals("")) {
				dialog = new HNCustomDialogView(this, "注册失败", "请输入手机号", null, false, 1);
				dialog.show();
	    		return;
			}
	    	// Requires exactly 11 digits starting with 1, with the second character from the
	    	// bracketed class; "13800000000" passes and "12000000000" fails.
	    	if (!phoneNum.matches("^[1][3,4,5,7,8][0-9]{9}$")) {
				dialog = new HNCustomDialogView(this, "注册失败", "请输入正确的手机号", null, false, 1);
				dialog.show();
				return;
			}
			if (et_register_password.getText().toString().length()<6) {
				dialog = new HNCustomDialogView(this, "注册失败", "密码长度至少为6位！", null, false, 1);
				dialog.show();
				return;
			}
			// Rejects a password of 6–16 characters that is all digits or all letters; mixed ones
			// such as "abc123" continue.
			if (et_register_password.getText().toString().matches("[0-9]{6,16}") 
					|| et_register_password.getText().toString().matches("[a-zA-Z]{6,16}") ){
				dialog = new HNCustomDialogView(this, "注册失败","密码至少包含一个字符和一个数字，且不能小于6位",null,false,1);
				dialog.show();
				return;
			}
			// An unequal repeat shows a dialog here; later checks are skipped, but nothing returns
			// explicitly because the chain ends the method.
			if (!et_register_password.getText().toString().equals(et_register_again.getText().toString())) {
					dialog = new HNCustomDialogView(this, "注册失败", "登陆密码不一致", null, false, 1);
					dialog.show();
			}else if(checkpwd.equals("")||checkpwd==null) {
					dialog = new HNCustomDialogView(this, "注册失败", "验证码不能为空", null, false, 1);
					dialog.show();
			}else if (!cb_argee.isChecked()) {
						dialog = new HNCustomDialogView(this, "注册失败", "请先阅读火牛网用户协议", null, false, 1);
						dialog.show();
				}else if(code.length()<4&&code.length()>=1){
							dialog = new HNCustomDialogView(this, "注册失败", "邀请码必须为四位长度字符串,或者为空!", null, false, 1);
							dialog.show();
			  } else {
						final HNWebServiceParams params = new HNWebServiceParams();
						params.setNewMicroAgeUrl("/rest/customer/register");
						GsonBuilder gsonBuilder = new GsonBuilder().disableHtmlEscaping();
						Gson gson = gsonBuilder.create();
						Map<String, String> map = new HashMap<String, String>();
						// The phone number fills both user_name and phone. The password is sent
						// through HNMD5Util.MD5 rather than as typed, and message_code and
						// invite_code carry the SMS code and the normalized invite code.
						map.put("user_name", this.view_register_PhoneNumber.getPhoneNum());
						map.put("phone", this.view_register_PhoneNumber.getPhoneNum());
						map.put("login_password", HNMD5Util.MD5(this.et_register_password.getText().toString()));
						map.put("customer_type", "1");
						map.put("customer_source", "1");
						map.put("customer_investtype", "2");
						map.put("is_adviser", "0");
						map.put("message_code", checkpwd);
						map.put("invite_code",code);
						String json = gson.toJson(map);
						params.jsonDatas = json;
						params.listener = new HNWebServiceTask.OnResultListener() {
							public void onGetResult(String result) {
								JSONObject root = JSONObject.parseObject(result);
								// This endpoint signals success with the integer 0, unlike the
								// string "0000" checked in getSms.
								int code = root.getIntValue("code");
								if (code == 0) {
									Toast.makeText(HNRegisterActivity.this, "注册成功!",Toast.LENGTH_SHORT).show();
									//清除旧用户的信息
									HNPreferencesUtil.removePrefByKey("name");
									HNPreferencesUtil.removePrefByKey("id_card");
									//注册成功后传入使用账号
									HNPreferencesUtil.setUseId(HNRegisterActivity.this.view_register_PhoneNumber.getPhoneNum());
									//isFromSet=false,注册成功后增设手势密码一定是第一次设置
									Intent intent = new Intent(HNRegisterActivity.this, HNSetGestureActivity.class);
									intent.putExtra("isFromSet", false);
									startActivity(intent);
									//清除登录页面
									HNActivityUtil.getAppManager().finishActivity(HNLoginActivity.class);
									// Finishing after starting the gesture screen means back does
									// not return to the registration form.
									finish();
								} else {
									// On failure the server's msg is shown and the form stays
									// filled for correction.
									String msg = root.getString("msg");
									dialog = new HNCustomDialogView(HNRegisterActivity.this, "注册失败", msg, null, false, 1);
									dialog.show();
								}
							}
						};
						new HNWebServiceTask(this).executeProxy(params);
			}
				
	}
	
	
	
	/**
	 * Reacts to any SMS content change and writes the first four-digit run of the newest matching
	 * message into the code field.
	 */
	class SmsObserver extends ContentObserver {
		public SmsObserver(Handler handler) {
			super(handler);
		} 

		@Override
		public void onChange(boolean selfChange) {     
			super.onChange(selfChange);     
			ContentResolver cr = HNRegisterActivity.this.getContentResolver();     
			String[] projection = new String[] { "address", "body" };     
			// The cutoff is recomputed on each change as now minus 600000 ms (10 minutes), so only
			// recent messages are considered, newest first.
			String where = " date >  " + (System.currentTimeMillis() - 10 * 60 * 1000);     
			Cursor cur = cr.query(Uri.parse("content://sms/"), projection, where, null, "date desc");     
			if (null == cur) 
				return;     
			// Stops at the first message whose body holds the keyword and four digits in a row;
			// e.g. a body with the keyword and "5821" fills "5821". Matching messages without four
			// digits are skipped.
			while (cur.moveToNext()) {     
				String ms = cur.getString(cur.getColumnIndex("body"));     
				if (ms.contains("火牛")) {  //验证短信所要包含关键字 
					Pattern pattern = Pattern.compile("[0-9]{4}"); 
					Matcher matcher = pattern.matcher(ms); 
					if (matcher.find()) {
						String res = matcher.group();
						et_checkpwd.setText(res);
						return; 
					}  
				} 
			}     
		} 
	} 
	
}
