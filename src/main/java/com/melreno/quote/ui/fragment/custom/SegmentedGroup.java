/*
 * setTintColor2 restyles the RadioButton children present when it is called, giving each a
 * state-list background and a state-list text colour. Children that are not RadioButtons are
 * skipped, and children added later keep their own look.
 */
package com.melreno.quote.ui.fragment.custom;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.melreno.quote.util.HNScreenUtil;

/**
 * 分段选择控件: a RadioGroup whose RadioButtons look like joined tabs. The checked tab is filled
 * with the tint colour and shows the checked text colour; the others are white with a tint border
 * and tint text.
 */
public class SegmentedGroup extends RadioGroup {

	public SegmentedGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTintColor2(int tintColor, int checkedTextColor) {
		// A 1 dp border, converted to pixels for this screen.
		int stroke = HNScreenUtil.dip2px(getContext(), 1);
		// The checked entry must come before the empty state set, which matches every state; the
		// first matching entry wins.
		ColorStateList textColors = new ColorStateList(
				new int[][] { new int[] { android.R.attr.state_checked }, new int[0] },
				new int[] { checkedTextColor, tintColor });
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (!(child instanceof RadioButton)) {
				continue;
			}
			RadioButton button = (RadioButton) child;
			// Each button gets new drawables, so buttons do not share drawable state.
			GradientDrawable checked = new GradientDrawable();
			checked.setColor(tintColor);
			checked.setStroke(stroke, tintColor);
			GradientDrawable unchecked = new GradientDrawable();
			unchecked.setColor(Color.WHITE);
			unchecked.setStroke(stroke, tintColor);
			StateListDrawable background = new StateListDrawable();
			background.addState(new int[] { android.R.attr.state_checked }, checked);
			background.addState(new int[0], unchecked);
			// Removing the button drawable hides the radio circle, leaving only the background as
			// the tab.
			button.setButtonDrawable(null);
			button.setBackgroundDrawable(background);
			button.setTextColor(textColors);
		}
	}
}
