/*
 * Picks a smaller font size the longer a string is, then sets both the size and the text on a
 * TextView.
 */
package com.melreno.quote.util;

import android.util.TypedValue;
import android.widget.TextView;

/**
 * @Class  : 改变文本字体大小
 */
public class HNChangedTextSizeUtil {
	public static void changedTextSize(TextView textview, String balance_str)
	{
		// Lengths up to 7 get 28sp, 8–9 get 26, 10–11 get 22 and 12–13 get 18; anything longer
		// falls through and keeps the 28sp default.
		int textSize=28;
		int balance_length=balance_str.length();
		if(balance_length<=7)
		{
			textSize=28;
		}
		else if(balance_length<=9)
		{
			textSize=26;
		}
		else if(balance_length<=11)
		{
			textSize=22;
		}
		else if(balance_length<=13)
		{
			textSize=18;
		}
		textview.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		textview.setText(balance_str);
	}
}
