/*
 * Signs a user in with a phone number and password, and sends them to the main screen when the
 * server accepts the pair. onCreate binds the views, prefills a stored 11-character user id, then
 * wires the listeners. The login button checks lengths locally, then posts the number and an
 * HNMD5Util.MD5 hash of the password as JSON through HNWebServiceTask. On code 0 the reply's
 * profile fields go into HNPreferencesUtil and HNBaseInfo; any other code shows the server's msg
 * in a dialog.
 */
package com.melreno.quote.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.activity.base.HNBaseInfo;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.HNInPutPhoneNumView;
import com.melreno.quote.ui.view.HNKeyboardListenRelativeLayout;
import com.melreno.quote.util.HNMD5Util;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.HashMap;

/**
 * 登陆
 */
public class HNLoginActivity extends HNBaseActivity implements View.OnClickListener {

    private LinearLayout ll_forgotpwd;
    private Button btn_tv_register;
    EditText et_login_password;
    private     ImageView iv_pwd_del;
    /**
     * Assigned only when the server rejects a login; the local validation dialogs are created
     * without being kept.
     */
    private HNCustomDialogView dialog;
    Button btn_login;
    private HNInPutPhoneNumView view_phonenum;
    LinearLayout ll_login_bg;
    HNKeyboardListenRelativeLayout keyboardRelativeLayout;
    ScrollView scroll;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_activity_login);
        initView();
        setData();
        setListener();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initView() {
        initTitle();
        // The title fields come from HNBaseActivity and are used after initTitle; the back arrow
        // and register link in the title bar are hidden because this screen has its own register
        // button.
        mLlReturn.setVisibility(View.GONE);
        mTvActivityTitle.setText("登录");
        mTvRegister.setVisibility(View.GONE);
        btn_login= (Button) findViewById(R.id.btn_login);
        et_login_password= (EditText) findViewById(R.id.et_login_password);

        view_phonenum= (HNInPutPhoneNumView) findViewById(R.id.view_phonenum);
        ll_login_bg = (LinearLayout) findViewById(R.id.ll_login_bg);
        view_phonenum.setCheckImgUse(false);
        view_phonenum.setTextSise(14.0F);
        view_phonenum.setEditLeftPadding(5,0,0,0);
        view_phonenum.settype(1);
        view_phonenum.showLoginImage(true);
        ll_forgotpwd=(LinearLayout)findViewById(R.id.ll_forgotpwd);
        btn_tv_register = (Button)findViewById(R.id.btn_reg);

        // Starts gray because the password field has no focus yet; the focus listener swaps this
        // background afterwards.
        ll_login_bg.setBackgroundResource(R.drawable.hn_et_gray_bg);
        iv_pwd_del= (ImageView) findViewById(R.id.iv_pwd_del);
        keyboardRelativeLayout = (HNKeyboardListenRelativeLayout) findViewById(R.id.keyboardRelativeLayout);
        scroll= (ScrollView) findViewById(R.id.scroll);
    }

    private void setData() {
        // Only a stored id exactly 11 characters long is prefilled and unfocused, so an empty or
        // differently sized id leaves the number field blank.
        if(HNPreferencesUtil.getUserId().length()==11){
            view_phonenum.setPhoneNum(HNPreferencesUtil.getUserId());
            view_phonenum.falseFouces();
        }


    }

    private void setListener() {
        ll_forgotpwd.setOnClickListener(this);
        btn_tv_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);

        iv_pwd_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting empty text also fires the text watcher below, which hides this clear
                // icon again.
                et_login_password.setText("");
                et_login_password.setFocusable(true);
                et_login_password.requestFocus();
                et_login_password.setFocusableInTouchMode(true);
            }
        });
        et_login_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    ll_login_bg.setBackgroundResource(R.drawable.hn_input_bg);
                }else{
                    ll_login_bg.setBackgroundResource(R.drawable.hn_et_gray_bg);
                }
            }
        });

       et_login_password.addTextChangedListener(new TextWatcher() {
           @Override
           public void beforeTextChanged(CharSequence s, int start, int count, int after) {

           }

           @Override
           public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Reads the field itself rather than s, so the clear icon is visible exactly while
               // the password holds at least one character.
               if(!et_login_password.getText().toString().equals("")){
                   iv_pwd_del.setVisibility(View.VISIBLE);
               }else {
                   iv_pwd_del.setVisibility(View.GONE);
               }

           }

           @Override
           public void afterTextChanged(Editable s) {

           }
       });

     keyboardRelativeLayout.setOnKeyboardStateChangedListener(new HNKeyboardListenRelativeLayout.IOnKeyboardStateChangedListener() {
         @Override
         public void onKeyboardStateChanged(int state) {
             // State -2 scrolls to the top and -3 to the bottom; any other state value leaves the
             // scroll position unchanged.
             switch (state) {
                 case -2:
                     scroll.fullScroll(ScrollView.FOCUS_UP);
                     break;
                 case -3:
                     scroll.fullScroll(ScrollView.FOCUS_DOWN);
                     break;
             }
         }
     });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_reg) {
           startActivity(new Intent(HNLoginActivity.this,HNRegisterActivity.class));

        }else if(v.getId()==R.id.ll_forgotpwd) {
            Intent intent = new Intent();
            intent.setClass(HNLoginActivity.this, HNForgotPwdActivity.class);
            // NEW_TASK is added only for the forgot-password screen; the register screen is
            // started without extra flags.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else if (v.getId() == R.id.btn_login) {

            String phoneNum=view_phonenum.getPhoneNum();
            String useName=et_login_password.getText().toString();
            // Any number shorter than 11 characters, including an empty one, is rejected before a
            // request is made; longer input is passed on unchanged.
            if(phoneNum.equals("") || phoneNum.length()<11){
                new HNCustomDialogView(HNLoginActivity.this, "登录失败", "请输入正确的用户名", null, false, 1).show();
            }else if(useName.equals("") || useName.length()<6){
                new HNCustomDialogView(HNLoginActivity.this, "登录失败", "密码长度有误", null, false, 1).show();

           }
            else {
                HNWebServiceParams params = new HNWebServiceParams();
				params.setNewMicroAgeUrl("/rest/customer/login");
                Gson gson = new GsonBuilder().disableHtmlEscaping().create();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("customer_no", view_phonenum.getPhoneNum());
                // The server receives only the hash of the typed password, never the plain text.
                map.put("login_password", HNMD5Util.MD5(et_login_password.getText().toString()));
                params.jsonDatas=gson.toJson(map);
                params.listener = new HNWebServiceTask.OnResultListener() {
                    @Override
                    public void onGetResult(String result) {
                        String ename="";

                        JSONObject jsonObject= JSONObject.parseObject(result);
                        // getIntValue gives 0 when "code" is absent, so a reply with no code is
                        // treated as a successful login.
                        int code=jsonObject.getIntValue("code");
                        if(code==0) {
                            HNPreferencesUtil.setUseId(view_phonenum.getPhoneNum());
                            JSONObject jsonData = jsonObject.getJSONObject("data");
                            String img_url = jsonData.getString("image");
                            // The preference below always gets a non-null string, while
                            // HNBaseInfo.image is read again and keeps the raw value, which may be
                            // null.
                            if (img_url == null) {
                                img_url = "";
                            }
                            HNBaseInfo.image=jsonData.getString("image");
                            ename = jsonData.getString("matchingAccount");
                            if (ename == null) {
                                ename = "";
                            }

                            // name and id_card are stored as returned, with no null replacement.
                            HNPreferencesUtil.setPref("image_url", img_url);
                            HNPreferencesUtil.setPref("name", jsonData.getString("name"));
                            HNPreferencesUtil.setPref("id_card", jsonData.getString("id_card"));
                            // Gesture lock settings belong to another user: clear them
                            if (!(HNPreferencesUtil.getUserId().equals(HNPreferencesUtil.getPref("is_gesture_use")))) {
                                HNPreferencesUtil.setPref("is_gesture_use", "");
                                HNPreferencesUtil.setGesturePref("");
                            }

                            Intent intent = new Intent(HNLoginActivity.this, HNMainActivity.class);
                            intent.putExtra("ename",ename);
                            // loginNum 1 and the matchingAccount value, empty when missing, are
                            // handed to HNMainActivity as extras.
                            intent.putExtra("loginNum",1);
                            startActivity(intent);
                            // Finishing removes the login screen, so going back from the main
                            // screen does not return here.
                            finish();
                        }else {
                            String msg=jsonObject.getString("msg");
                            dialog=new HNCustomDialogView(HNLoginActivity.this, "登录失败", msg, null, false, 1);
                            dialog.show();
                        }
                    }
                };
                // The request runs through the task; the listener above is the only place the
                // reply is handled.
                new HNWebServiceTask(this).executeProxy(params);
            }

        }

    }


    // Back key sends the app to the home screen instead of leaving the login page
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b=false;
        // Only the down event of the back key is intercepted; every other key or action goes to
        // the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            Intent home = new Intent(Intent.ACTION_MAIN);
            home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            home.addCategory(Intent.CATEGORY_HOME);
            startActivity(home);
            // Returning true consumes the key, so the default back handling, which would finish
            // this activity, never runs.
            b=true;

        }else {
            b= super.onKeyDown(keyCode, event);
        }
        return b;
    }
}
