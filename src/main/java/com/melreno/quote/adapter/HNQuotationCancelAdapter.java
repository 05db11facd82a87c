/*
 * Lists pending orders, each with its name, code, prices, quantities, date and time, plus a cancel
 * button. A click builds a confirmation dialog from that row's code, name, fold price and deal
 * quantity. Confirming replaces the shared dialog field with a notice dialog and shows it. Rows
 * read straight from the data list by position, so the list and the view positions must stay in
 * step.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNQuotationCancel;
import com.melreno.quote.ui.view.HNCustomDialogView;

import java.util.List;

public class HNQuotationCancelAdapter extends BaseAdapter { 
	private LayoutInflater inflater;
	private List<HNQuotationCancel> data;
	/**
	 * Holds the most recently created dialog; both the click handler and its confirm callback
	 * assign it, and each shows the dialog it has just created.
	 */
	private HNCustomDialogView dialog;
	private Context context;

	public HNQuotationCancelAdapter(Context context, List<HNQuotationCancel> data) {
		this.context=context;
		this.data=data;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, autoboxed to Integer, rather than a record; getView reads
		// data by position directly.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The holder is a local here, so each call binds only its own row.
		Holder mHolder;
		if(convertView==null){
			mHolder=new Holder();
			convertView=inflater.inflate(R.layout.hn_item_auotation_cancel, null);
			mHolder.tv_cancel_name=(TextView) convertView.findViewById(R.id.tv_cancel_name);
			mHolder.tv_cancel_code=(TextView) convertView.findViewById(R.id.tv_cancel_code);
			mHolder.tv_cancel_entrust_price=(TextView) convertView.findViewById(R.id.tv_cancel_entrust_price);
			mHolder.tv_cancel_fold_price=(TextView) convertView.findViewById(R.id.tv_cancel_fold_price);
			mHolder.tv_cancel_entrust=(TextView) convertView.findViewById(R.id.tv_cancel_entrust);
			mHolder.tv_cancel_trans=(TextView) convertView.findViewById(R.id.tv_cancel_trans);
			mHolder.tv_cancel_data=(TextView) convertView.findViewById(R.id.tv_cancel_data);
			mHolder.tv_cancel_time=(TextView) convertView.findViewById(R.id.tv_cancel_time);
			mHolder.btn_quatationcancel=(Button) convertView.findViewById(R.id.btn_quatationcancel);
			convertView.setTag(mHolder);
		}else{
			mHolder=(Holder) convertView.getTag();
		}
			mHolder.tv_cancel_name.setText(data.get(position).cancelName);
			mHolder.tv_cancel_code.setText(data.get(position).cancelCode);
			mHolder.tv_cancel_entrust_price.setText(data.get(position).cancelEntrustPrice);
			mHolder.tv_cancel_fold_price.setText(data.get(position).cancelFoldPrice);
			mHolder.tv_cancel_entrust.setText(data.get(position).cancelEntrust);
			mHolder.tv_cancel_trans.setText(data.get(position).cancelDeal);
			mHolder.tv_cancel_data.setText(data.get(position).cancelData);
			mHolder.tv_cancel_time.setText(data.get(position).cancelTime);
			// The message is built at bind time from this row's values, giving an operation line
			// followed by code, name, price (cancelFoldPrice) and quantity (cancelDeal), separated
			// by blank lines. The listener captures it, so the dialog reflects the data as of the
			// last bind.
			final String info="操作:撤买单\n\n代码:"+data.get(position).cancelCode+"\n\n名称:"+data.get(position).cancelName+"\n\n价格:"+data.get(position).cancelFoldPrice+"\n\n数量:"+data.get(position).cancelDeal;
			mHolder.btn_quatationcancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The outer field is assigned explicitly, and the confirm callback below reads
					// and overwrites that same field.
					HNQuotationCancelAdapter.this.dialog = new HNCustomDialogView(context, "撤单信息", info, "您是否确认以上撤单?", true, 0);
					dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener(){
						@Override
						public void clickAffirmButton() {
							// The reference to the confirmation dialog is replaced by a notice
							// dialog built with no second message and false for its boolean flag.
							dialog=new HNCustomDialogView(context, "系统信息", "\n撤单已提交\n", null, false, 1);
							dialog.show();
						}
					});
					dialog.show();
				}
			});
		return convertView;
	}	
	
	class Holder{
		TextView tv_cancel_name;
		TextView tv_cancel_code;
		TextView tv_cancel_entrust_price;
		TextView tv_cancel_fold_price;
		TextView tv_cancel_entrust;
		TextView tv_cancel_trans;
		TextView tv_cancel_data;
		TextView tv_cancel_time;
		Button btn_quatationcancel;
	}
}
