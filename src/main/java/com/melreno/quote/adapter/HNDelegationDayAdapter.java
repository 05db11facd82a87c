/*
 * Adapts the day's order list of HNCancelStockBean items to rows showing code, order volume,
 * direction, name, order price and status text. Recycled views keep their child lookups in a
 * ViewHolder stored as the view tag.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNCancelStockBean;

import java.util.List;

/**
 * 当日委托Adapter
 */
public class HNDelegationDayAdapter extends BaseAdapter{

	private Context context;
	private List<HNCancelStockBean> list;

	public HNDelegationDayAdapter(Context context,List<HNCancelStockBean> list) {
		this.context = context;
		this.list = list;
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
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Log.d("myTag", "pos："+position);
		ViewHolder viewholder;
		// Read through getItem, so position must lie within the list's bounds.
		HNCancelStockBean item = (HNCancelStockBean) getItem(position);
		if(convertView == null){
			// Inflating against parent with attachToRoot false gives the row layout params from
			// the list, while the list itself adds the view.
			convertView = LayoutInflater.from(context).inflate(R.layout.hn_item_delegationday, parent,false);
			viewholder = new ViewHolder();
			viewholder.tv_item_code = (TextView)convertView.findViewById(R.id.tv_item_code);
			viewholder.tv_item_num = (TextView)convertView.findViewById(R.id.tv_item_num);
			viewholder.tv_item_direct = (TextView)convertView.findViewById(R.id.tv_item_direct);
			viewholder.tv_item_name = (TextView)convertView.findViewById(R.id.tv_item_name);
			viewholder.tv_item_price = (TextView)convertView.findViewById(R.id.tv_item_price);
			viewholder.tv_item_state = (TextView)convertView.findViewById(R.id.tv_item_state);
			convertView.setTag(viewholder);
		}else{
			
			viewholder = (ViewHolder)convertView.getTag();
		}
		viewholder.tv_item_code.setText(item.getCode());
		viewholder.tv_item_num.setText(item.getOrdervol());
		// A direction of 1 shows the buy label; any other value, such as 2 or 0, shows the sell
		// label.
		viewholder.tv_item_direct.setText(item.getDirect()==1? "买入":"卖出");
		viewholder.tv_item_name.setText(item.getName());
		viewholder.tv_item_price.setText(item.getOderrp());
		viewholder.tv_item_state.setText(item.getStatusText());
		return convertView;
	}
	
	static class ViewHolder{
		
		TextView tv_item_code;
		TextView tv_item_num;
		TextView tv_item_direct;
		TextView tv_item_name;
		TextView tv_item_price;
		TextView tv_item_state;	
	}

}
