/*
 * Grid view that never shows an over-scroll effect and measures itself tall enough for all its
 * rows, so a surrounding scroll container does the scrolling instead.
 */
package com.melreno.quote.ui.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.GridView;

import java.lang.reflect.Method;

public class NoScrollGridView extends GridView {

	public NoScrollGridView(Context context) {
		super(context);
		setNeverScroll();
	}

	public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setNeverScroll();
	}

	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setNeverScroll();
	}
	
	private void setNeverScroll() {
	    if(Integer.parseInt(Build.VERSION.SDK) >= 9){    
		    Method md;
			try {
				md = NoScrollGridView.class.getMethod("setOverScrollMode", int.class);
				// The value 2 is View.OVER_SCROLL_NEVER; the call goes through reflection behind
				// the API level 9 check because older platforms lack the method.
				md.invoke(this, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
	    }
	}
	
   @Override    
   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {    
        // A measure spec keeps its mode in the top two bits, so shifting MAX_VALUE right by two
        // gives the largest size that still fits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,   
                        MeasureSpec.AT_MOST);    
        super.onMeasure(widthMeasureSpec, expandSpec);    
    }    

}
