/*
 * Base fragment for screens that share a title bar and run web-service tasks. onAttach stores the
 * host activity, and onCreate then uses it to get the application object. Subclasses call
 * initTitle with their inflated view to bind the header widgets, hide the optional ones and wire
 * the settings, menu and back actions. onResume reloads the avatar into the left-menu image when
 * it is visible, and setUserVisibleHint forwards visibility changes to the onVisible and
 * onInvisible hooks. Tasks started through executWebTask are recorded so that onDetach can cancel
 * them.
 */
package com.melreno.quote.ui.fragment.base;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.application.SecuritiesApplication;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.main.HNMainActivity;
import com.melreno.quote.ui.activity.main.HNNotificationActivity;
import com.melreno.quote.util.HNImageUtil;
import com.melreno.quote.util.HNPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class BaseFragment extends Fragment {

	/**
	 * Title-bar widgets stay null until initTitle binds them, which is why onResume checks
	 * btn_leftmenu for null first.
	 */
	public ImageView btn_leftmenu;
	public ImageButton btn_search;
	public ImageButton btn_refresh;
	public ImageView img_title_search;
	public Button btn_setting;
	public TextView tv_del_selfstock;
	public RelativeLayout rl_head;
	public LinearLayout ll_return;
	public TextView tx_title;
	/**
	 * Set in onAttach, which runs before onCreate, so onCreate can read the application from it.
	 */
	protected Activity mActivity;
	protected SecuritiesApplication mApp;
	protected HNWebServiceTask mTask;
	protected boolean isRun = false;
	/**
	 * executWebTask appends each task it starts, so onDetach can cancel them; the list is not
	 * cleared afterwards.
	 */
	public List<HNWebServiceTask> mTaskList = new ArrayList<HNWebServiceTask>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast assumes the application class is SecuritiesApplication; executWebTask needs
		// mApp for its thread pool.
		mApp = (SecuritiesApplication) mActivity.getApplication();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Skipped when initTitle was never called or the menu image is hidden.
		if (btn_leftmenu != null && btn_leftmenu.getVisibility() == View.VISIBLE) {
			setPortrait(btn_leftmenu);
		}
	}

	/**
	 * A non-empty image_url preference is set as the view's tag before HNImageUtil.display is
	 * called. Otherwise the bundled default avatar is decoded and passed through toRoundCorner.
	 * Both branches pass 200 as the rounding value.
	 */
	private void setPortrait(ImageView imgView) {
		if (!HNPreferencesUtil.getPref("image_url").equals("")) {
			HNImageUtil imgUtil = HNImageUtil.getInstance();
			imgView.setTag(HNPreferencesUtil.getPref("image_url"));
			imgUtil.display(imgView, 200.0F);
		} else {
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.hn_default_avatar);
			imgView.setImageBitmap(HNImageUtil.toRoundCorner(bmp, 200F));
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Subclasses override onVisible and onInvisible to react when a pager shows or hides this
		// page.
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser) {
			onVisible();
		} else {
			onInvisible();
		}
	}

	/**
	 * fragment可见
	 */
	protected void onVisible() {
	};

	/**
	 * fragment不可见
	 */
	protected void onInvisible() {
	};

	/**
	 * The view must contain every id below: a missing id leaves its field null, and the
	 * setVisibility and listener calls then throw. Refresh, search and return start hidden so
	 * subclasses show only what they need.
	 */
	public void initTitle(View view) {
		tx_title=(TextView)view.findViewById(R.id.tx_title);
		btn_leftmenu = (ImageView) view.findViewById(R.id.btn_leftmenu);
		btn_refresh = (ImageButton) view.findViewById(R.id.btn_refresh);
		btn_search = (ImageButton) view.findViewById(R.id.btn_search);
		img_title_search = (ImageView) view.findViewById(R.id.img_title_search);
		btn_setting = (Button) view.findViewById(R.id.btn_setting);
		tv_del_selfstock = (TextView) view.findViewById(R.id.tv_del_selfstock);
		rl_head = (RelativeLayout) view.findViewById(R.id.rl_head);
		ll_return = (LinearLayout) view.findViewById(R.id.ll_return);
		btn_refresh.setVisibility(View.GONE);
		btn_search.setVisibility(View.GONE);
		img_title_search.setVisibility(View.GONE);
		ll_return.setVisibility(View.GONE);

		btn_setting.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), HNNotificationActivity.class));
			}
		});
		btn_leftmenu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// slideView is a static field on HNMainActivity, so this toggle works only while
				// that activity has set it.
				boolean isShowMenu = HNMainActivity.slideView.isShowMenu();
				if (isShowMenu) {
					HNMainActivity.slideView.hideMenu();
				} else {
					HNMainActivity.slideView.showMenu();
				}
			}
		});
		ll_return.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishes the host with no enter animation (0) and slide_right_out as the exit
				// animation.
				getActivity().finish();
				getActivity().overridePendingTransition(0,R.anim.slide_right_out);
			}
		});
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cancels each recorded task when the fragment leaves its activity.
		if (mTaskList != null) {
			for (HNWebServiceTask task : mTaskList) {
				task.cancel(false);
			}
		}
	}

	/**
	 * The task is recorded before it runs so onDetach can cancel it, and it runs on the
	 * application's shared pool, so onCreate must have run.
	 */
	public void executWebTask(HNWebServiceTask task, HNWebServiceParams params) {
		mTaskList.add(task);
		task.executeProxy(mApp.getThreadPool(), params);
	}
}
