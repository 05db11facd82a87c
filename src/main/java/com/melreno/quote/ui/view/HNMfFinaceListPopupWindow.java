/*
 * A focusable, transparent popup with three filter choices (month, day, all) that report the
 * clicked view's id to one OnClickItem callback. ShowPopupWindow toggles it below an anchor and,
 * when closing it that way, notifies an optional OnPopWindowDismiss listener first.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.melreno.quote.app.R;

/**
 * 理财列表筛选
 * 
 *
 */
public class HNMfFinaceListPopupWindow extends PopupWindow {

	private View contentView;

	private TextView tv_mftype_month;

	private TextView tv_mftype_day;

	private TextView tv_mftype_all;

	private OnClickItem onClickItemListener;
	private OnPopWindowDismiss onPopWindowDismissListener;

	public HNMfFinaceListPopupWindow(Context context) {
		this.contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hn_item_myfinance_popupwindow, null);
		// 设置PopupWindow的View
		setContentView(contentView);
		// 设置PopupWindow弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体可点击
		setFocusable(true);
		setOutsideTouchable(true);
		// 刷新状态
		update();
		// 实例化一个ColorDrawable颜色为透明
		ColorDrawable dw = new ColorDrawable(0x00000000);
		// 设置PopupWindow弹出窗体的背景
		setBackgroundDrawable(dw);
		// 设置动画
		setAnimationStyle(R.style.PopUpWindowAnim);
		initViewAndSetListener(contentView);

	}

	private void initViewAndSetListener(View contentView) {
		tv_mftype_month = (TextView) contentView
				.findViewById(R.id.tv_mftype_month);
		tv_mftype_day = (TextView) contentView.findViewById(R.id.tv_mftype_day);
		tv_mftype_all = (TextView) contentView.findViewById(R.id.tv_mftype_all);
		// 设置按钮的点击事件
		tv_mftype_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Passing the view id lets one callback tell the three choices apart; the listener
				// must be set before any click.
				onClickItemListener.clickItem(v.getId());
			}
		});

		tv_mftype_day.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickItemListener.clickItem(v.getId());
			}
		});

		tv_mftype_all.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onClickItemListener.clickItem(v.getId());
			}
		});

	}
	
	public void ShowPopupWindow(View button){
		if(!this.isShowing()){
			// Fixed 120px to the left and twice the button's height below its lower edge, e.g.
			// 80px further down for a 40px button.
			this.showAsDropDown(button,-120, button.getHeight()*2);
		}
		else{
			// Reported only when the toggle closes the window; a dismissal by touching outside
			// does not pass through here.
			if(onPopWindowDismissListener != null){
				onPopWindowDismissListener.windowDismiss();
			}
			this.dismiss();
		}
	}
	
	public void setOnClickItemListener(OnClickItem listener){
		this.onClickItemListener = listener;
	}
	
	public interface OnClickItem{
		public void clickItem(int id);
	}
	
	public interface OnPopWindowDismiss{
		public void windowDismiss();
	}
	
	public void setOnPopWindowDismiss(OnPopWindowDismiss listener){
		this.onPopWindowDismissListener = listener;
	}
	
}
