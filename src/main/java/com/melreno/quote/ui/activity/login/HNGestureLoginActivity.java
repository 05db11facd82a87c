/*
 * Unlocks the app with a stored nine-point gesture pattern. On creation, the saved pattern digits
 * become the gesture view's answer, and unlockGesture decides whether input is allowed. A match
 * opens the main screen; a miss shows the remaining tries and shakes the hint. Running out of
 * tries calls lockGesture, which caches "userId|timestamp" for three minutes. While that entry
 * exists for the current user, unlockGesture sets the allowed tries to 0, shows the minutes left,
 * and schedules itself again through the handler until the lock runs out and 5 tries are restored.
 * A shared handler also clears drawn patterns and resets the double-back exit flag.
 */
package com.melreno.quote.ui.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.base.HNBaseActivity;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.activity.setting.HNCheckOutPwdActivity;
import com.melreno.quote.ui.view.GestureLockViewGroup;
import com.melreno.quote.util.ASimpleCache;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.List;

/**
 * Description : 手势密码登录页面
 */
public class HNGestureLoginActivity extends HNBaseActivity {
    private GestureLockViewGroup mGestureView;
    private TextView tv_set_info;//提示消息
    private TextView tv_lost_gesture;//重置密码
    private TextView tv_other;//使用其他方式登录
    private ImageView img_protrait;//头像

    /**
     * Message codes for the shared handler: reset the exit flag, recheck the lock, and clear the
     * drawn pattern.
     */
    public static final int MSG_WHAT_EXIT = 0;
    public static final int MSG_WHAT_PWD = 1;
    public static final int MSG_WHAT_CLEAR = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hn_activity_gesturelogin);
        initView();
        setListener();
        setPortrait(img_protrait);//设置头像
        // The answer is set before unlockGesture runs. A lock left from an earlier visit can then
        // immediately set the allowed tries to 0.
        initNinePointView();
        unlockGesture();
    }

    private void initView() {
        initTitle();
        mTvActivityTitle.setText("手势密码登录");
        mLlReturn.setVisibility(View.GONE);
        mGestureView = (GestureLockViewGroup) findViewById(R.id.mGestureView);
        tv_set_info = (TextView) findViewById(R.id.tv_set_info);
        tv_lost_gesture = (TextView) findViewById(R.id.tv_lost_gesture);
        tv_other = (TextView) findViewById(R.id.tv_other);
        img_protrait = (ImageView) findViewById(R.id.img_protrait);
    }

    private void initNinePointView() {
        String pwd = HNPreferencesUtil.getGesturePref();
        // The stored pattern is a string of single decimal digits, and each character becomes one
        // node index. For example, "0125" becomes {0,1,2,5}. Any non-digit character makes
        // parseInt throw.
        int[] answer = new int[pwd.length()];//宣告一个长度为个数的数组
        for (int i = 0; i < pwd.length(); i++) {//放值
            answer[i] = Integer.parseInt(String.valueOf(pwd.charAt(i)));
        }
        mGestureView.setAnswer(answer);
        mGestureView.setOnGestureLockViewListener(new GestureLockViewGroup.OnGestureLockViewListener() {
            @Override
            public void onBlockSelected(int cId) {
            }

            @Override
            public void onGestureEvent(boolean matched, int tryTimes) {

                // In both outcomes, the drawn pattern is cleared 500 ms later through
                // MSG_WHAT_CLEAR.
                Message msg = handler.obtainMessage();
                msg.what = MSG_WHAT_CLEAR;
                if (matched) {//验证成功
                    tv_set_info.setText(Html.fromHtml("<font color='#F98F12'>验证成功</font>"));
                    // The main screen opens, but this activity is not finished here.
                    startActivity(new Intent(HNGestureLoginActivity.this, HNMainActivity.class));
                    handler.sendMessageDelayed(msg, 500);
                } else {
                    // When tryTimes is 0, the hint text is left as it is, because the lock path
                    // supplies its own message.
                    if (tryTimes != 0) {
                        tv_set_info.setText(Html.fromHtml("<font color='#c70c1e'>手势密码错误,剩余" + tryTimes + "次</font>"));
                    }
                    handler.sendMessageDelayed(msg, 500);
                    //左右抖动动画
                    Animation shake = AnimationUtils.loadAnimation(HNGestureLoginActivity.this, R.anim.hn_gesture_shake);
                    tv_set_info.startAnimation(shake);
                }
            }

            @Override
            public void onUnmatchedExceedBoundary() {

                // Running out of tries starts the three-minute lock.
                lockGesture();
            }

            @Override
            public void onGestureCodeSet(List<Integer> choose) {

            }

        });
    }

    private void setListener() {
        tv_other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turns automatic login off before handing over to the password login screen,
                // which replaces this one.
                HNPreferencesUtil.setPref("isautologin", "0");
                startActivity(new Intent(HNGestureLoginActivity.this, HNLoginActivity.class));
                finish();
            }
        });
        tv_lost_gesture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HNGestureLoginActivity.this, HNCheckOutPwdActivity.class);
                intent.putExtra("checkstate", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // Pressing back twice within 2 seconds is required. The first press sets isExit and
        // schedules MSG_WHAT_EXIT to clear it. The second press sends the user to the home screen
        // instead of finishing the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (!isExit) {
                isExit = true;
                Toast.makeText(getApplicationContext(), "再按一次退出程序", 2000).show();
                handler.sendEmptyMessageDelayed(MSG_WHAT_EXIT, 2000);
            } else {
                Intent mHomeIntent = new Intent(Intent.ACTION_MAIN);
                mHomeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mHomeIntent.addCategory(Intent.CATEGORY_HOME);
                startActivity(mHomeIntent);
                return true;

            }
            return true;

        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Drops pending clear, unlock and exit messages so they do not touch views after the
            // activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }
    }

    boolean isExit = false;
    private int phase = 0;
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case MSG_WHAT_EXIT:
                    isExit = false;
                    break;
                case MSG_WHAT_PWD://密码停留一段时间后
                    unlockGesture();
                    break;
                case MSG_WHAT_CLEAR:
                    mGestureView.unLockDrabwable();
            }
        }


    };

    //手势密码锁定界面
    private void lockGesture() {
        // The entry is stored as "userId|millis" with a lifetime of 180 seconds. Calling
        // unlockGesture right away shows the lock message and sets the allowed tries to 0.
        ASimpleCache mCache = ASimpleCache.get(this);
        String time_lock = HNPreferencesUtil.getUserId() + "|" + System.currentTimeMillis();
        mCache.put("gesturelock", time_lock, 60 * 3);
        unlockGesture();
    }

    //手势密码登录锁定
    private void unlockGesture() {
        String time_lock = ASimpleCache.get(this).getAsString("gesturelock");
        // A null entry means no lock is recorded, so the full 5 tries are allowed.
        if (time_lock == null) {//未锁定时
            mGestureView.setUnMatchExceedBoundary(5);
            return;
        }
        String[] str = time_lock.split("\\|");
        String userId = str[0];
        // A lock saved under a different user id is ignored, and the current user gets 5 tries.
        if (!HNPreferencesUtil.getUserId().equals(userId)) {//锁定用户不是当前用户，意味着 切换了用户
            mGestureView.setUnMatchExceedBoundary(5);
            return;
        }
        // Remaining time is 180000 ms minus the time elapsed since the lock. For example, a lock
        // set 70 s ago leaves 110000 ms: 110000/1000 = 110, and 110/60.0 = 1.83, which ceil turns
        // into "2 minutes".
        long time = (3 * 60 * 1000) - (System.currentTimeMillis() - Long.parseLong(str[1]));
        int minute_qick = (int) Math.ceil((time / 1000 / 60.0));
        if (minute_qick > 0) {
            tv_set_info.setText(Html.fromHtml("<font color='#c70c1e'>你的手势密码已被锁定，请于" + minute_qick + "分钟后重试</font>"));
        } else {
            tv_set_info.setText(Html.fromHtml("<font color='#F98F12'>请输入手势密码</font>"));
        }

        Message msg = handler.obtainMessage();
        msg.obj = time;
        msg.what = MSG_WHAT_PWD;
        // With more than a minute left, the check runs again after 60 s so the minute count can be
        // refreshed. Otherwise it runs again exactly when the lock ends. Continuing the example,
        // 110000 rechecks at 60 s and finds 50000 left, which shows 1 minute. The next recheck,
        // 50000 ms later, finds time at or below 0 and restores 5 tries.
        if (time > 60000) {
            handler.sendMessageDelayed(msg, 60000);
            mGestureView.setUnMatchExceedBoundary(0);
        } else if (time > 0) {
            handler.sendMessageDelayed(msg, time);
            mGestureView.setUnMatchExceedBoundary(0);
        } else if (time <= 0) {
            mGestureView.setUnMatchExceedBoundary(5);
        }
    }
}
