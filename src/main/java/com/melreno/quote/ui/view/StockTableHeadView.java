/*
 * Builds a three-column table header from a layout, setting each column title and attaching one
 * shared click listener to all three column areas. Everything is set up in the constructor, which
 * must store the names and listener before init reads them.
 */
package com.melreno.quote.ui.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;

public class StockTableHeadView extends LinearLayout {
	private Activity activity;
	private String colName1;
	private String colName2;
	private String colName3;
	private OnClickListener onClickListener;
	
	public StockTableHeadView(Activity context, String colName1, String colName2, String ColName3, 
			OnClickListener onClickListener) {
		super(context);
		this.activity = context;
		this.colName1 = colName1;
		this.colName2 = colName2;
		this.colName3 = ColName3;
		this.onClickListener = onClickListener;
		init(context);
	}

	private void init(Context context) {
		LinearLayout viewContainer = (LinearLayout)
				LayoutInflater.from(context).inflate(R.layout.my_stock_table_title, this);		
		TextView TextCol1 = (TextView)viewContainer.findViewById(R.id.TextViewCol1);
		TextView TextCol2 = (TextView)viewContainer.findViewById(R.id.TextViewCol2);
		TextView TextCol3 = (TextView)viewContainer.findViewById(R.id.TextViewCol3);
		LinearLayout LayoutCol1 = (LinearLayout)viewContainer.findViewById(R.id.layout1);
		LinearLayout LayoutCol2 = (LinearLayout)viewContainer.findViewById(R.id.layout2);
		LinearLayout LayoutCol3 = (LinearLayout)viewContainer.findViewById(R.id.layout3);
		TextCol1.setText(colName1);
		TextCol2.setText(colName2);
		TextCol3.setText(colName3);
		// The same listener receives clicks from all three columns and can tell them apart by the
		// clicked view's id.
		LayoutCol1.setOnClickListener(onClickListener);
		LayoutCol2.setOnClickListener(onClickListener);
		LayoutCol3.setOnClickListener(onClickListener);
	}
	
}
