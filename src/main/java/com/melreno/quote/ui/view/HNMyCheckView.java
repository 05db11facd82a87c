/*
 * RadioButton subclass with only the XML inflation constructor, usable by name in layouts.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 自定义 radiobutton的背景样式
 * 
 *
 */
public class HNMyCheckView extends RadioButton{

	public HNMyCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

}
