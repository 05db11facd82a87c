/*
 * Steps trading inputs up or down: a price field moves by 0.01 and keeps two decimals, and a
 * percentage moves by 1 within a cap of 10 or a floor of -10.
 */
package com.melreno.quote.util;

import android.widget.EditText;

import java.text.DecimalFormat;

public class HNTransactionAddAndSubtractUtil {

	private EditText edittext;

	public HNTransactionAddAndSubtractUtil(EditText edittext) {
		this.edittext = edittext;
	}

	/**
	 * Adds 0.01 and writes the result back with the cursor hidden and the caret at the end; for
	 * example 12.3 becomes 12.31. Blank text is left unchanged, a lone dot counts as zero, and
	 * non-numeric text makes parseFloat throw.
	 */
	public static void add(EditText edittext){
		float price;
		DecimalFormat df = new DecimalFormat("0.00");
		edittext.setCursorVisible(false);
		if (!edittext.getText().toString().trim().equals("")) {
			if (edittext.getText().toString().equals(".")) {
				price = 0.01f;
			} else {
				price = (float) (Float.parseFloat(edittext.getText().toString().trim()) + 0.01);
			}
			String p = df.format(price);
			// The digits after the dot decide the write: more than two are cut to two, one gets a
			// trailing zero, and exactly two are kept.
			if (p.length() - p.indexOf(".") - 1 > 2) {
				edittext.setText(p.substring(0, p.indexOf(".") + 3));
				edittext.setSelection(edittext.getText().length());
			} else if (p.length() - p.indexOf(".") - 1 == 1) {
				edittext.setText(p+"0");
				edittext.setSelection(edittext.getText().length());
			} else {
				edittext.setText(p);
				edittext.setSelection(edittext.getText().length());
			}
		}
	}
	public static void substract(EditText edittext){
		float price;
		DecimalFormat df = new DecimalFormat("0.00");
		edittext.setCursorVisible(false);
		if (!edittext.getText().toString().trim().equals("")) {
			if (edittext.getText().toString().equals(".")) {
				price = 0.00f;
			} else {
				price = (float) (Float.parseFloat(edittext.getText().toString().trim()) - 0.01);
			}
			// Clamped at zero, so 0.00 stays 0.00 instead of becoming -0.01.
			if (price < 0) {
				price = 0.00f;
			}
			String p = df.format(price);
			if (p.length() - p.indexOf(".") - 1 > 2) {
				edittext.setText(p.substring(0, p.indexOf(".") + 3));
				edittext.setSelection(edittext.getText().length());
			} else if (p.length() - p.indexOf(".") - 1 == 1) {
				edittext.setText(p+"0");
				edittext.setSelection(edittext.getText().length());
			} else {
				edittext.setText(p);
				edittext.setSelection(edittext.getText().length());
			}
		}
	}
	
	/**
	 * Strips % and adds one, capped at 10, so "10%" stays 10; empty text gives 1.
	 */
	public static int addPer(String textNum) {
		int num = 1;
		if (!textNum.equals("")) {
			num = Integer.parseInt(textNum.replace("%", "")) + 1;
			if (num>10) {
				num = 10;
			}
		}
		return num;
	}
	
	/**
	 * Subtracts one with a floor of -10; empty text gives -1.
	 */
	public static int substractPer(String textNum) {
		int num = -1;
		if (!textNum.equals("")) {
			num = Integer.parseInt(textNum.replace("%", "")) - 1;
			if (num<-10) {
				num = -10;
			}
		}
		return num;
	}
	
}
