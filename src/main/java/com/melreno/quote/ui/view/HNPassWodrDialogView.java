/*
 * Asks for a six-character password in a centered dialog that also shows a title, an info line and
 * an amount, all given to the constructor. The affirm button reads the characters from the
 * embedded HNPassWordView, hands them to the listener set through
 * setOnPasswordAffirmClickListener, and then closes the dialog; the close button only dismisses.
 * The listener is optional and should be set before the user can press affirm.
 */
package com.melreno.quote.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.util.HNScreenUtil;

public class HNPassWodrDialogView extends Dialog {
    private Context context;
    private TextView tv_pwddialog_title;
    private LinearLayout ll_pwddialog_pwdinfo;
    private TextView tv_pwddialog_info;
    private TextView tv_pwddialog_money;
    private HNPassWordView view_pwd;
    private Button btn_pwddialog_close;
    private Button btn_pwddialog_affirm;

    private String title, info, money;
    private OnPasswordAffirmClickListener listener;

    /**
     * Only this constructor stores the context and the three texts that onCreate and setData use.
     */
    public HNPassWodrDialogView(Context context, String title, String info, String money) {
        this(context, R.style.SecurityQuitdialog);
        this.context = context;
        this.title = title;
        this.info = info;
        this.money = money;
    }

    public HNPassWodrDialogView(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_dialog_passwordview);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // Sizes the window to 90 percent of the screen width, e.g. 720 px gives 648 px.
        params.width = (int) (HNScreenUtil.getWidth(context) * 0.9);
        dialogWindow.setGravity(Gravity.CENTER);
        // initView must run first because setListener and setData use the views it binds.
        initView();
        setListener();
        setData();
    }

    /**
     * 初始化view
     */
    private void initView() {
        tv_pwddialog_title = (TextView) findViewById(R.id.tv_pwddialog_title);
        ll_pwddialog_pwdinfo = (LinearLayout) findViewById(R.id.ll_pwddialog_pwdinfo);
        tv_pwddialog_info = (TextView) findViewById(R.id.tv_pwddialog_info);
        tv_pwddialog_money = (TextView) findViewById(R.id.tv_pwddialog_money);
        view_pwd = (HNPassWordView) findViewById(R.id.view_pwd);
        btn_pwddialog_close = (Button) findViewById(R.id.btn_pwddialog_close);
        btn_pwddialog_affirm = (Button) findViewById(R.id.btn_pwddialog_affirm);
    }

    private void setListener() {
        btn_pwddialog_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        btn_pwddialog_affirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // No completeness check is made here; whatever the six slots hold is passed on.
                String pwd = view_pwd.getText();
                if (listener != null) {
                    listener.clickAffirmButton(pwd);
                }
                // The dialog closes after the callback, whether or not a listener was set.
                dismiss();
            }
        });
    }

    /**
     * 设置数据
     */
    private void setData() {
        tv_pwddialog_title.setText(title);
        tv_pwddialog_info.setText(info);
        tv_pwddialog_money.setText(money);
    }

    /**
     * 设置对外接口
     */
    public void setOnPasswordAffirmClickListener(OnPasswordAffirmClickListener listener) {
        this.listener = listener;
    }

    /**
     * 相应"确认"按钮点击
     */
    public interface OnPasswordAffirmClickListener {
        void clickAffirmButton(String pwd);
    }

}
