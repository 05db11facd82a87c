/*
 * Asks the user to confirm logging out, in a full-width dialog anchored to the bottom of the
 * screen with its own window animation. Confirm records the logout flag, clears the stored user id
 * and six profile preferences, and resets two HNBaseInfo statics. It then opens HNLoginActivity
 * and finishes both HNMainActivity and the hosting Activity; cancel only dismisses. The context
 * must be an Activity, since confirm casts it in order to finish it.
 */
package com.melreno.quote.ui.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.HNBaseInfo;
import com.melreno.quote.ui.activity.login.HNLoginActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.util.HNActivityUtil;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNScreenUtil;

public class HNSecurityQuitDialogView extends Dialog {
    private Button btn_confirm;
    private Button btn_cancel;
    private Context context;
    private boolean isSecurityQuit = false;

    /**
     * Only this constructor stores the context that onCreate and the confirm button use.
     */
    public HNSecurityQuitDialogView(Context context) {
        this(context, R.style.SecurityQuitdialog);
        this.context = context;
    }

    public HNSecurityQuitDialogView(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_dialogview_setting_securityquit);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        // A factor of 1 makes the dialog as wide as the screen.
        params.width = (int) (HNScreenUtil.getWidth(context) * 1);
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.SecurityQuitdialogAnim);
        initView();
    }

    private void initView() {
        btn_confirm = (Button) findViewById(R.id.btn_confirm);
        btn_cancel = (Button) findViewById(R.id.btn_cancel);
        btn_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isSecurityQuit = true;
                // Stored as true on each confirm; isSecurityQuit is never set back to false in
                // this class.
                HNPreferencesUtil.setPref("isSecurityQuit", isSecurityQuit);
                // Sets the stored user id to an empty string.
                HNPreferencesUtil.setUseId("");
                HNPreferencesUtil.removePrefByKey("name");//姓名
                HNPreferencesUtil.removePrefByKey("id_card");//身份证号
                HNPreferencesUtil.removePrefByKey("auth_result");//审核结果
                HNPreferencesUtil.removePrefByKey("image_url");//头像
                HNPreferencesUtil.removePrefByKey("is_get_envelope");//是否抢到过红包
                HNPreferencesUtil.removePrefByKey("has_apply_trade");//是否申请过渠道
                // Dismissed before the host Activity finishes, which would otherwise leave the
                // dialog's window attached to a finished Activity.
                dismiss();
                HNBaseInfo.k=0;
                HNBaseInfo.image="";
                // The login screen is started before the main screen and the host are finished, so
                // a new Activity is launched before the current ones close.
                Intent intent = new Intent((Activity) context, HNLoginActivity.class);
                context.startActivity(intent);
                HNActivityUtil.getAppManager().finishActivity(HNMainActivity.class);
                ((Activity)context).finish();
            }
        });
        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }
}
