/*
 * Colours one text view by comparing the number shown in another against a base value.
 */
package com.melreno.quote.util;

import android.widget.TextView;

public class HNValueColorUtil {

	public static void change(TextView setTv, TextView numTv, int base){
		changeColor(setTv, getValue(numTv, base), base);
	}
	
	// Red above base, green below, grey when equal
	private static void changeColor(final TextView textview, final double num,
			final int base) {
		if (num > base) {
			textview.setTextColor(-1296049);
		} else if (num < base) {
			textview.setTextColor(-16718024);
		} else {
			textview.setTextColor(-10066330);
		}
	}
	
	/**
	 * Strips commas, %, ? and + before parsing, so "+1,234.5%" reads as 1234.5; empty, "-" and
	 * "--" return base, which gives the equal-case colour.
	 */
	private static double getValue(final TextView textview, final int base){
		String str = textview.getText().toString();
		if (!str.equals("")&& !str.equals("-")&&!str.equals("--")) {
			return Double.parseDouble(str.replaceAll("[,%?+]", ""));
		} else {
			return base;
		}
	}

}
