/*
 * Resets the login password through an SMS code. Tapping the get-code label calls getSms with the
 * phone number and starts a 60-second countdown. A background thread posts one message per second
 * to the handle Handler, which updates the label on the main thread. Focus listeners check the new
 * password and its confirmation as the user moves between fields and show tick or cross icons. The
 * submit button runs the same rules as a chain of dialogs and, only when all pass, calls
 * updatePwd, whose success dialog closes the screen. The time counter is shared between the
 * countdown thread and the handler, and pwd is shared between the two password focus listeners.
 */
package com.melreno.quote.ui.activity.login;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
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
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.HNInPutPhoneNumView;
import com.melreno.quote.util.HNMD5Util;

/**
 * Description : 忘记密码页面
 */
public class HNForgotPwdActivity extends HNBaseActivity {
    private EditText et_checkpwd, et_new_password, et_check_password;//验证码,新密码和再次输入密码的输入框
    private HNInPutPhoneNumView et_forgot_PhoneNumber;//电话号码输入栏
    private TextView tv_getCheckPwd;//发送短信到该手机号
    private RelativeLayout rl_checkpwd;//验证码布局
    private Button btn_next;//确认提交按钮
    private ImageView img_setpwd_tip, img_check_tip;//新密码和重复密码输入输入的提示图片
    private LinearLayout ll_pwd, ll_pwd_arain;//新密码框和重复密码框布局
    /**
     * Seconds left in the SMS countdown. It is set to 60 on a valid tap and lowered only inside
     * handle, never by the thread that reads it.
     */
    private int time;
    /**
     * Snapshot of the new-password text, refreshed whenever that field gains or loses focus. The
     * confirmation check compares against this snapshot, not against the field's current text.
     */
    private String pwd;
    /**
     * Holds the most recent validation dialog from the submit button. Each failed check replaces
     * it.
     */
    private HNCustomDialogView dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_activity_login_forgotpwd);
        // initView must run before setListener, because every listener is attached to a view
        // looked up there.
        initView();
        setListener();
    }

    /**
     * 获取短信接口
     */
    public void getSms() {
        HNWebServiceParams params = new HNWebServiceParams();
        params.setNewMicroAgeUrl("/rest/sendsms/findpwd");
        // With escaping disabled, the request body is a one-key object such as {"phone":"..."}.
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();//转化后不再显示unicode编码
        ArrayMap<String, String> map = new ArrayMap<>();
        map.put("phone", et_forgot_PhoneNumber.getPhoneNum());//客户手机号
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {
                // fastjson's getIntValue returns 0 when "code" is absent. A reply without a code
                // is therefore treated as success, and nothing is shown.
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getIntValue("code");
                // Only failures reach the user. The countdown started by the click handler keeps
                // running even when the server refuses to send the code.
                if (code != 0) {
                    String msg = jsonObject.getString("msg");
                    new HNCustomDialogView(HNForgotPwdActivity.this, "提示", msg, null, false, 1).show();
                }
            }
        };
        // The request runs through the shared web task, which later hands the raw response string
        // to the listener above.
        new HNWebServiceTask(this).executeProxy(params);
    }

    /**
     * 修改密码接口
     */
    public void updatePwd() {
        HNWebServiceParams params = new HNWebServiceParams();
        params.setNewMicroAgeUrl("/rest/customer/loginpwd/reset");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();//转化后不再显示unicode编码
        ArrayMap<String, String> map = new ArrayMap<>();
        // The phone number is sent under the key customer_no. That makes it the account identifier
        // for the reset.
        map.put("customer_no", et_forgot_PhoneNumber.getPhoneNum());//客户手机号
        // The server receives only the MD5 hash of the typed password, never the plain text.
        map.put("login_pwd", HNMD5Util.MD5(et_new_password.getText().toString()));//登录密码
        map.put("message_code", et_checkpwd.getText().toString());//验证码
        params.jsonDatas = gson.toJson(map);
        params.listener = new HNWebServiceTask.OnResultListener() {
            @Override
            public void onGetResult(String result) {
                JSONObject jsonObject = JSONObject.parseObject(result);
                int code = jsonObject.getIntValue("code");
                // On code 0, confirming the dialog finishes this activity and returns to the
                // previous screen.
                if (code == 0) {
                    HNCustomDialogView dialog = new HNCustomDialogView(HNForgotPwdActivity.this, "系统信息", "密码修改成功", null, false, 1);
                    dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
                        @Override
                        public void clickAffirmButton() {
                            finish();
                        }
                    });
                    dialog.show();
                } else {
                    // On any other code, the server's message is shown briefly and the user stays
                    // on the form to retry.
                    String msg = jsonObject.getString("msg");
                    Toast.makeText(HNForgotPwdActivity.this, msg, 1000).show();
                }
            }
        };
        new HNWebServiceTask(this).executeProxy(params);
    }

    private void initView() {
        initTitle();
        mTvActivityTitle.setText("忘记密码");
        et_forgot_PhoneNumber = (HNInPutPhoneNumView) findViewById(R.id.et_forgot_PhoneNumber);
        et_forgot_PhoneNumber.setImgGone();
        et_forgot_PhoneNumber.settype(1);
        et_checkpwd = (EditText) findViewById(R.id.et_checkpwd);
        tv_getCheckPwd = (TextView) findViewById(R.id.tv_getCheckPwd);
        et_new_password = (EditText) findViewById(R.id.et_new_password);
        img_setpwd_tip = (ImageView) findViewById(R.id.img_setpwd_tip);
        et_check_password = (EditText) findViewById(R.id.et_check_password);
        img_check_tip = (ImageView) findViewById(R.id.img_check_tip);
        btn_next = (Button) findViewById(R.id.btn_next);
        ll_pwd = (LinearLayout) findViewById(R.id.ll_pwd);
        ll_pwd_arain = (LinearLayout) findViewById(R.id.ll_pwd_again);
        rl_checkpwd = (RelativeLayout) findViewById(R.id.rl_checkpwd);
    }

    private void setListener() {
        // Each field's container switches to the input drawable while focused and back to the gray
        // drawable when focus leaves.
        et_checkpwd.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    rl_checkpwd.setBackgroundResource(R.drawable.hn_et_gray_bg);
                } else {
                    rl_checkpwd.setBackgroundResource(R.drawable.hn_input_bg);
                }
            }
        });
        et_new_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                pwd = et_new_password.getText().toString();
                if (!hasFocus) {
                    ll_pwd.setBackgroundResource(R.drawable.hn_et_gray_bg);
                    // A password gets the tick only if it has 6 or more characters and is neither
                    // all digits nor all letters in the 6–16 range. For example, "abc123" gets the
                    // tick, while "123456" and "abcdefg" get the cross.
                    if ((!pwd.equals("")) && pwd.length() >= 6 && (!pwd.matches("[0-9]{6,16}")) && (!pwd.matches("[a-zA-Z]{6,16}"))) {
                        img_setpwd_tip.setImageResource(R.drawable.hn_tip_true);
                        img_setpwd_tip.setVisibility(View.VISIBLE);
                    } else {
                        img_setpwd_tip.setImageResource(R.drawable.hn_tip_false);
                        img_setpwd_tip.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_pwd.setBackgroundResource(R.drawable.hn_input_bg);
                    // While the field is being edited, the icon is hidden without giving up its
                    // space, so the layout does not shift.
                    img_setpwd_tip.setVisibility(View.INVISIBLE);
                }
            }
        });
        et_check_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // Unlike the other fields, this container turns plain white when unfocused
                    // instead of using the gray drawable.
                    ll_pwd_arain.setBackgroundColor(Color.WHITE);
                    String pwd_again = et_check_password.getText().toString();
                    // The confirmation must be non-empty and equal to the pwd snapshot taken when
                    // the new-password field last changed focus.
                    if ((!"".equals(pwd_again)) && pwd_again.equals(pwd)) {
                        img_check_tip.setImageResource(R.drawable.hn_tip_true);
                        img_check_tip.setVisibility(View.VISIBLE);
                    } else {
                        img_check_tip.setImageResource(R.drawable.hn_tip_false);
                        img_check_tip.setVisibility(View.VISIBLE);
                    }
                } else {
                    ll_pwd_arain.setBackgroundResource(R.drawable.hn_input_bg);
                    img_check_tip.setVisibility(View.INVISIBLE);
                }
            }
        });

        tv_getCheckPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label text also serves as state. Only the idle "获取验证码" text allows a new
                // request. During the countdown the label reads "N秒", so repeated taps do nothing
                // until the finish message restores it.
                if (tv_getCheckPwd.getText().toString().equals("获取验证码")) {//多次点击时，文字显示问题
                    String phone = et_forgot_PhoneNumber.getPhoneNum();
                    // This check requires exactly 11 characters, while the submit button accepts
                    // 11 or more.
                    if (!phone.equals("") && phone.length() == 11) {
                        getSms();//请求获取验证码接口
                        // Order matters: the request goes out first, then the counter and label
                        // are set to 60 at once. The label does not wait for the server's reply.
                        time = 60;
                        tv_getCheckPwd.setText("60秒");
                        tv_getCheckPwd.setBackgroundResource(R.drawable.hn_btn_corner_graybg);
                        // The thread sleeps one second, then posts a tick. It keeps looping while
                        // time is above 0, but time is only lowered when handle processes each
                        // tick. After the loop it posts the finish message, which restores the
                        // label.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                while (time > 0) {
                                    try {
                                        Thread.sleep(1000);
                                    } catch (InterruptedException e) {
                                        e.printStackTrace();
                                    }
                                    Message msg = new Message();
                                    // 273 marks a tick and 546 marks the end. These must match the
                                    // codes tested in handle.
                                    msg.what = 273;
                                    handle.sendMessage(msg);
                                }
                                Message msg = new Message();
                                msg.what = 546;
                                handle.sendMessage(msg);
                                Thread.currentThread().interrupt();
                            }
                        }).start();
                    } else {
                        // This dialog appears for any phone entry that is not exactly 11
                        // characters, including an empty one. Confirming it moves focus back to
                        // the phone field.
                        HNCustomDialogView dialog = new HNCustomDialogView(HNForgotPwdActivity.this, "获取验证码失败", "电话号码不能为空!", null, false, 1);
                        dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
                            @Override
                            public void clickAffirmButton() {
                                et_forgot_PhoneNumber.getFouces();
                            }
                        });
                        dialog.show();
                    }
                }
            }
        });
        btn_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phoneNum = et_forgot_PhoneNumber.getPhoneNum();
                String checkpwd = et_checkpwd.getText().toString();
                // Checks run in a fixed order: phone, code, both passwords non-empty, equality,
                // length, then character mix. The first failure shows its own dialog and stops, so
                // updatePwd is reached only when every check passes.
                if (!phoneNum.equals("") && phoneNum.length() >= 11) {
                    if (!checkpwd.equals("") && checkpwd != null) {
                        if ((!et_new_password.getText().toString().equals("")) && (!et_check_password.getText().toString().equals(""))) {
                            // This equality check reads both fields directly rather than using the
                            // pwd snapshot.
                            if (!et_new_password.getText().toString().equals(et_check_password.getText().toString())) {
                                dialog = new HNCustomDialogView(HNForgotPwdActivity.this, "重置失败", "输入的两次密码不一致", null, false, 1);
                                dialog.show();
                            } else {
                                if (et_new_password.getText().toString().length() < 6) {
                                    dialog = new HNCustomDialogView(HNForgotPwdActivity.this, "重置失败", "新密码长度至少为6位！", null, false, 1);
                                    dialog.show();
                                } else if ((et_new_password.getText().toString().matches("[0-9]{6,16}")) || (et_new_password.getText().toString().matches("[a-zA-Z]{6,16}"))) {
                                    dialog = new HNCustomDialogView(HNForgotPwdActivity.this, "重置失败", "新密码至少包含一个字符和一个数字，且不能小于6位", null, false, 1);
                                    dialog.show();
                                } else {
                                    updatePwd();
                                }
                            }
                        } else {
                            dialog = new HNCustomDialogView(HNForgotPwdActivity.this, "重置失败", "输入的密码不能为空", null, false, 1);
                            dialog.show();
                        }
                    } else {
                        dialog = new HNCustomDialogView(HNForgotPwdActivity.this, "修改失败", "验证码不能为空", null, false, 1);
                        dialog.show();
                    }
                } else {
                    dialog = new HNCustomDialogView(HNForgotPwdActivity.this, "修改失败", "请输入正确的手机号", null, false, 1);
                    dialog.show();
                }
            }
        });
    }

    /**
     * The handler is created while the activity is built on the main thread, so label changes made
     * here are safe from the countdown thread. A tick lowers time and shows it, taking 60 down to
     * 59秒. The finish message restores the idle text and red background, which lets the check at
     * the top of the click handler pass again.
     */
    private Handler handle = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 273) {
                time--;
                tv_getCheckPwd.setText(Integer.toString(time) + "秒");
            } else if (msg.what == 546) {
                tv_getCheckPwd.setText("获取验证码");
                tv_getCheckPwd.setBackgroundResource(R.drawable.hn_btn_corner_redbg);
            }
            super.handleMessage(msg);
        }
    };
}
