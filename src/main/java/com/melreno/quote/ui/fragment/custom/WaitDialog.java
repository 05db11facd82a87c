/*
 * Loading-tips view that inflates view_tips_loading into itself from every constructor and
 * switches its own visibility with show and hide.
 */
package com.melreno.quote.ui.fragment.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;

public class WaitDialog extends RelativeLayout {
	
	private LayoutInflater mInflater;

	private TextView tips_loading_msg;

	public WaitDialog(Context context) {
		super(context);
		initView(context);
	}

	public WaitDialog(Context context, AttributeSet attrs,int defStyle) {
		super(context, attrs,defStyle);
		initView(context);
	}

	public WaitDialog(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		mInflater = LayoutInflater.from(context);
		// Inflating with a null parent ignores the inflated root's layout params, and addView then
		// applies default ones.
		View view = mInflater.inflate(R.layout.view_tips_loading, null);
		tips_loading_msg = (TextView) findViewById(R.id.tips_loading_msg);
		addView(view);
	}

	/**
	 * GONE also frees the layout space, unlike INVISIBLE.
	 */
	public void hide(){
		setVisibility(View.GONE);
	}
	
	public void show(){
		setVisibility(View.VISIBLE);
	}

}
