/*
 * Lists stocks in a single table whose last column shows one of three measures chosen by
 * clickIndex: change rate, change amount or the getZhenf value. Each row's measure column gets the
 * listener passed to the constructor, and setClickIndex switches the measure for rows bound after
 * the call. A row view is inflated on every getView call, with its TextViews kept in a ViewHolder
 * tag.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.Stock;
import com.melreno.quote.util.Utils;

import java.util.List;

public class MyStockTableAdapter extends BaseAdapter {
	private List<Stock> datas;
	private LayoutInflater mInflater;
	private Context mContext;
	private View.OnClickListener onClickListener;
	/**
	 * 0 by default, so rows start on the change rate; 1 and 2 select the other measures, and any
	 * other value leaves the column as the layout defines it.
	 */
	private int clickIndex=0;
	public MyStockTableAdapter(Context context,List<Stock> datas,View.OnClickListener listener) {
		mInflater = LayoutInflater.from(context);
		this.datas=datas;
		mContext=context;
		this.onClickListener=listener;
	}
	public class ViewHolder 
	{ 
		public TextView textViewName,textViewCode,textViewPrice,textViewPer; 
	} 
	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
        // 每次都新建视图，不复用convertView
        if (null == viewHolder)
        {
        	viewHolder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.my_stock_table_item,
                    null);
            viewHolder.textViewName = (TextView) convertView.findViewById(R.id.TextViewName);
            viewHolder.textViewCode = (TextView) convertView.findViewById(R.id.TextViewCode);
            viewHolder.textViewPrice = (TextView) convertView.findViewById(R.id.TextViewPrice);
            viewHolder.textViewPer = (TextView) convertView.findViewById(R.id.TextViewPer);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The constructor's listener is attached to the measure column of each row, on every bind.
        viewHolder.textViewPer.setOnClickListener(onClickListener);
        if (datas!=null && datas.size()>0) {
        	Stock d=datas.get(position);
        	viewHolder.textViewName.setText(d.getZqjc());
        	viewHolder.textViewCode.setText(d.getZqdm());
        	viewHolder.textViewPrice.setText(Utils.dataFormation(d.getJrkp(), 1));
        	// Mode 0 scales getZf by 100: 0.05 becomes 5.0, is formatted by Utils.dataFormation
        	// with 1 and shown after + and before % on red; a negative rate keeps its minus sign
        	// on green. A zero rate sets neither, leaving the freshly inflated column as the
        	// layout defines it.
        	if (clickIndex==0) {
        		double cha=d.getZf();
				if (cha>0) {
					viewHolder.textViewPer.setBackgroundColor(mContext.getResources().getColor(R.color.red));
					viewHolder.textViewPer.setText("+"+Utils.dataFormation(d.getZf()*100, 1)+"%");
				}else if(cha<0){
					viewHolder.textViewPer.setBackgroundColor(mContext.getResources().getColor(R.color.green));
					viewHolder.textViewPer.setText(Utils.dataFormation(d.getZf()*100, 1)+"%");
				}
			}else if(clickIndex==1){
				if (d.getZd()>0) {
					viewHolder.textViewPer.setBackgroundColor(mContext.getResources().getColor(R.color.red));
					viewHolder.textViewPer.setText("+"+Utils.dataFormation(d.getZd(), 1));
				}else{
					viewHolder.textViewPer.setBackgroundColor(mContext.getResources().getColor(R.color.green));
					viewHolder.textViewPer.setText(String.valueOf(Utils.dataFormation(d.getZd(), 1)));
				}
			}else if(clickIndex==2){
				viewHolder.textViewPer.setText(String.valueOf(Utils.dataFormation(d.getZhenf(), 1)));
			}
		}
        return convertView;
	}
	/**
	 * Takes effect only for rows bound after the call.
	 */
	public void setClickIndex(int clickIndex) {
		this.clickIndex = clickIndex;
	}

}
