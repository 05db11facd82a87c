/*
 * Small popup menu with two text buttons: one opens the order history screen, and the other opens
 * the day order screen with the stored ename. The constructor inflates the layout, makes the
 * window wrap its content, be focusable and close on outside touches, gives it a transparent
 * background and animation, then wires the clicks. ShowPopupWindow works as a toggle: it shows the
 * popup above its anchor when hidden and dismisses it when already showing.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.ui.activity.account.HNTransDayOrderActivity;
import com.melreno.quote.ui.activity.account.HNTransHistoryOrderActivity;
import com.melreno.quote.util.HNScreenUtil;

public class HNSimulateMoreBtnPopWindow extends PopupWindow {

	private TextView mBtnDelegationDetail, mBtnDelegationEntrust;
	private View contentView;

	/**
	 * Held only to pass to the day order screen as the ename_extra extra; a null value is passed
	 * as is.
	 */
	private String mEname;
	private Context context;


	/**
	 * The context is kept because both click handlers start activities with it.
	 */
	public HNSimulateMoreBtnPopWindow(Context context,String ename) {

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 获取自定义布局文件的视图
		contentView = inflater.inflate(
				R.layout.hn_simulatemorebtn_popwindow, null);

		this.context=context;


		setContentView(contentView);
		// 设置弹出窗体的View
		// 设置弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置弹出窗体可点击
		this.setFocusable(true);
		// With focusable and outside-touchable both set, a tap outside the popup or the back key
		// closes it.
		this.setOutsideTouchable(true);
		// 刷新状态
		this.update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 设置弹出窗体动画效果
		this.setAnimationStyle(R.style.PopUpWindowAnim);

		mEname=ename;


		initViewAndSetListener(contentView);
	}

	/**
	 * Views are looked up on the inflated contentView, since the popup has no window of its own
	 * until it is shown.
	 */
	private void initViewAndSetListener(View contentView) {
		mBtnDelegationDetail = (TextView) contentView
				.findViewById(R.id.btn_simulate_detail);

		mBtnDelegationEntrust = (TextView) contentView
				.findViewById(R.id.btn_simulate_ranklist);


		// 设置按钮监听
		mBtnDelegationDetail.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {


				// The history screen is opened with no extras.
				context.startActivity(new Intent(context, HNTransHistoryOrderActivity.class));
			}


		});

		// 设置按钮监听
		mBtnDelegationEntrust.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {

				// The day order screen is the only target that gets the ename, under the key
				// ename_extra.
				Intent intent = new Intent(context, HNTransDayOrderActivity.class);
				intent.putExtra("ename_extra", mEname);
				context.startActivity(intent);
			}
		});
	}

	public void ShowPopupWindow(View parent) {
		if (!this.isShowing()) {

			// The negative y offset lifts the popup above the anchor instead of below it. A 100 px
			// popup, a 40 px anchor and 5 dp at 2x density give -150. The content view is measured
			// first so its height is known before the first show.
			this.getContentView().measure(
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			this.showAsDropDown(parent, 0, -this.getContentView()
					.getMeasuredHeight()
					- parent.getHeight() - HNScreenUtil.dip2px(context,5));

		} else {
			// A call while the popup is showing closes it, so the same button opens and closes the
			// menu.
			this.dismiss();
		}
	}
}
