/*
 * Base class for the newer screens. Each one registers with HNActivityUtil's manager when created
 * and is removed when destroyed. The class also runs the gesture lock: the shared isActive flag is
 * cleared when the app goes to the background. On the next resume of any screen,
 * HNGestureLoginActivity opens if gesture login is turned on for the current user. It also reports
 * resume and pause to an analytics agent, shows the portrait, and runs web tasks on the
 * application's thread pool.
 */
package com.melreno.quote.ui.activity.base;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.application.SecuritiesApplication;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.login.HNGestureLoginActivity;
import com.melreno.quote.util.HNActivityUtil;
import com.melreno.quote.util.HNImageUtil;
import com.melreno.quote.util.HNPreferencesUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 新版应用的所有界面基类
 * 
 */
public class HNBaseActivity extends FragmentActivity {
	/**
	 * Shared by every screen. Because it starts false, the first resume after launch can also show
	 * the gesture login.
	 */
	public static boolean isActive = false;
	/** 标题栏左边的返回 */
	public LinearLayout mLlReturn;
	/** 标题栏左边的返回图标 */
	public TextView mTvReturn;
	/** 标题栏中间标题 */
	public TextView mTvActivityTitle;
	/** 标题栏右边注册 */
	public TextView mTvRegister;
	/** 公共的线程池以及异步任务存放list */
	protected SecuritiesApplication mApp;
	/** 异步任务 */
	public HNWebServiceTask mTask;
	/**
	 * Set by a subclass while it sends the user to another app, so onStop keeps isActive true and
	 * the return does not trigger the gesture login.
	 */
	public boolean disallowGestruePwd = false;
	/**
	 * executWebTask appends every task it runs to this list.
	 */
	public List<HNWebServiceTask> mTaskList = new ArrayList<HNWebServiceTask>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		HNActivityUtil.getAppManager().addActivity(this);
		mApp = (SecuritiesApplication) getApplicationContext();
	}

	/**
	 * 初始化各种标题
	 */
	public void initTitle() {
		// Must be called after setContentView with a layout that contains these ids; the register
		// view is always hidden.
		mLlReturn = (LinearLayout) findViewById(R.id.ll_return);
		mTvReturn = (TextView) findViewById(R.id.tv_return);
		mTvActivityTitle = (TextView) findViewById(R.id.tv_head_title);
		mTvRegister = (TextView) findViewById(R.id.tv_register);
		mTvRegister.setVisibility(View.GONE);
		mLlReturn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				// 0 gives the next screen no enter animation, while this one slides out to the
				// right.
				overridePendingTransition(0, R.anim.slide_right_out);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 如果是手势密码页面则不自动跳转
		if (!HNBaseActivity.isActive
				&& !HNPreferencesUtil.getPref("is_gesture_use").equals("")
				&& HNPreferencesUtil.getPref("is_gesture_use").equals(
						HNPreferencesUtil.getUserId())) {
			startActivity(new Intent(getApplicationContext(), HNGestureLoginActivity.class));
		}
		// Set after the check, so later resumes while the app stays in the foreground do not open
		// the gesture screen again.
		HNBaseActivity.isActive = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// The flag is cleared only when the whole app has gone to the background and the screen
		// has not set disallowGestruePwd.
		if (HNActivityUtil.isBackground(getApplicationContext()) && !disallowGestruePwd) {
			// 程序进入后台
			HNBaseActivity.isActive = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the single mTask is cancelled, and passing false lets it finish if it is already
		// running.
		if (mTask != null) {
			mTask.cancel(false);
		}
		HNActivityUtil.getAppManager().finishActivity(this);
	}

	// 显示头像
	public void setPortrait(ImageView imgView) {
		// A non-empty image_url is put in the view's tag for HNImageUtil to load; otherwise the
		// default avatar is shown with corner radius 200.
		if (!HNPreferencesUtil.getPref("image_url").equals("")) {
			// 根据图片路劲显示图片
			HNImageUtil imgUtil = HNImageUtil.getInstance();
			imgView.setTag(HNPreferencesUtil.getPref("image_url"));
			imgUtil.display(imgView, 200);
		} else {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.hn_default_avatar);
			imgView.setImageBitmap(HNImageUtil.toRoundCorner(bmp, 200));
		}
	}

	public void executWebTask(HNWebServiceTask task, HNWebServiceParams params) {
		// 记录每一个用过的异步任务
		mTaskList.add(task);
		// Runs on the thread pool shared through the application object rather than on a pool of
		// its own.
		task.executeProxy(mApp.getThreadPool(), params);
	}
}
