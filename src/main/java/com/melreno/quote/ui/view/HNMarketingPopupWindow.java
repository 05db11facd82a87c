/*
 * A focusable, transparent, animated popup offering two text actions that are forwarded to the
 * listener given through setOnRenelwallApplyClickListener. ShowPopupWindow toggles it next to an
 * anchor button.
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
 * 我的理财
 *
 */
public class HNMarketingPopupWindow extends PopupWindow {

	private View contentView;

	private TextView tv_popup_renewal;

	private TextView tv_popup_finish;
	
	private Context context;
	
	private String product_code;
	
	private OnRenelwalApplyClickListener listener;

	
	public HNMarketingPopupWindow(Context context , String product_code) {
		this.contentView = ((LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.hn_mfdetail_popupwindow, null);
		this.context = context;
		this.product_code = product_code;
		// 设置PopupWindow的View
		setContentView(contentView);
		// 设置PopupWindow弹出窗体的宽
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体的高
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置PopupWindow弹出窗体可点击
		setFocusable(true);
		// Together with the transparent background set below, touches outside the popup can
		// dismiss it.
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
		tv_popup_renewal = (TextView) contentView
				.findViewById(R.id.tv_popup_renewal);
		tv_popup_finish = (TextView) contentView
				.findViewById(R.id.tv_popup_finish);
		// 设置按钮的点击事件
		tv_popup_renewal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both handlers call the listener directly, so it must be set before the popup is
				// shown.
				listener.onRenelwalApplyClick();
			}
		});

		tv_popup_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				listener.onFinishMarketingClick();
			}
		});

	}
	
	public void ShowPopupWindow(View button){
		if(!this.isShowing()){
			// Offsets are from the anchor's lower-left corner: a 100x40 button puts the popup 85px
			// left and 130px up, above the button.
			this.showAsDropDown(button,-button.getWidth()+15, -button.getHeight()*3-10);
		}
		else{
			// A second call while showing closes the popup, so the same button opens and closes
			// it.
			this.dismiss();
		}
	}
	
	/**
	 * 重新申购/继续持有接口
	 *
	 */
	public interface OnRenelwalApplyClickListener{
		public void onRenelwalApplyClick();
		public void onFinishMarketingClick();
	}
	
	public void setOnRenelwallApplyClickListener(OnRenelwalApplyClickListener listener){
		this.listener = listener;
	}

}
