/*
 * Shows either recharge records or withdrawal records, chosen by IS_DEPOSITE at construction.
 * Every row shows the time, id and amount. When IS_DEPOSITE is 1, the row gets the withdrawal
 * order-number caption, and status codes from getStatus2 are mapped to text and colors. Otherwise
 * the getStatus text is reduced to an incomplete state in red or a complete state in blue.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.RechargeRecordInfo;

import java.util.List;

public class HNRechargeRecordAdapter extends BaseAdapter{
	private Context context;
	private List<RechargeRecordInfo> list;
	/**
	 * 1 selects withdrawal rows; any other value selects recharge rows.
	 */
	private int IS_DEPOSITE;

	public HNRechargeRecordAdapter(Context context,List<RechargeRecordInfo> list,int IS_DEPOSITE){
		this.context = context;
		this.list = list;
		this.IS_DEPOSITE=IS_DEPOSITE;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder=null;
		if (convertView==null){
			viewholder=new ViewHolder();
			// View.inflate with a null parent creates the row without attaching it; the holder is
			// then cached in the view's tag.
			convertView = View.inflate(context, R.layout.hn_item_recharge, null);
			viewholder.tv_rechargetime=(TextView) convertView.findViewById(R.id.tv_rechargetime);
			viewholder.tv_rechargestatus=(TextView) convertView.findViewById(R.id.tv_rechargestatus);
			viewholder.tv_rechargeid =(TextView) convertView.findViewById(R.id.tv_rechargeid);
			viewholder.tv_rechargeamount =(TextView) convertView.findViewById(R.id.tv_rechargeamount);
			viewholder.tv_record_numbers =(TextView) convertView.findViewById(R.id.tv_record_numbers);
			convertView.setTag(viewholder);
		}else{
			viewholder = (ViewHolder) convertView.getTag();
		}

		String time = list.get(position).getRechargetime();
		String id = list.get(position).getRechargeid();
		String amount=list.get(position).getAmount();

		viewholder.tv_rechargetime.setText(time);
		viewholder.tv_rechargeid.setText(id);
		viewholder.tv_rechargeamount.setText(amount);

		if(IS_DEPOSITE==1){
			viewholder.tv_record_numbers.setText("提现单号:");
			// The raw status is shown first, so a code outside 1 to 3 stays visible as-is.
			String status=list.get(position).getStatus2();
			viewholder.tv_rechargestatus.setText(status);
			// equals is called on status, so getStatus2 must not return null. For example, "2"
			// shows the success text in blue and "3" shows the failure text in red.
			if (status.equals("1")){
				viewholder.tv_rechargestatus.setText("审批中");
				viewholder.tv_rechargestatus.setTextColor(Color.parseColor("#4876FF"));
			}else if (status.equals("2")) {
				viewholder.tv_rechargestatus.setText("成功");
				viewholder.tv_rechargestatus.setTextColor(Color.parseColor("#4876FF"));
			}else if (status.equals("3")){
				viewholder.tv_rechargestatus.setText("失败");
				viewholder.tv_rechargestatus.setTextColor(Color.RED);
			}
		}else{
			String status=list.get(position).getStatus();
			viewholder.tv_rechargestatus.setText(status);
			// Only the exact incomplete text counts as incomplete; any other status, including an
			// empty one, is shown as complete in blue.
			if (status.equals("未完成")){
				viewholder.tv_rechargestatus.setText("未完成");
				viewholder.tv_rechargestatus.setTextColor(Color.RED);
			}else {
				viewholder.tv_rechargestatus.setText("完成");
				viewholder.tv_rechargestatus.setTextColor(Color.parseColor("#4876FF"));
			}
		}
		return convertView;
	}

	/**
	 * Declared static because it needs no reference to the adapter instance.
	 */
	static class ViewHolder{
		TextView tv_rechargetime;
		TextView tv_rechargestatus;
		TextView tv_rechargeid;
		TextView tv_rechargeamount;
		TextView tv_record_numbers;
	}
}
