/*
 * Binds a list of HNBuySellStockBean rows to list items showing name, code, profit, profit ratio,
 * position, usable amount, cost and price. getView reuses recycled rows through a ViewHolder kept
 * in the view tag. It also makes a tap on each row's layout open a confirmation dialog built from
 * that row's code, price and usable amount. The dialog title comes from the title field, which
 * setMode fills, and confirming shows a short toast.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNBuySellStockBean;
import com.melreno.quote.ui.view.HNCustomDialogView;

import java.util.List;

public class HNBuySellStockAdapter  extends BaseAdapter{

	private Context context;
	private List<HNBuySellStockBean> list;
	/**
	 * Title for the row dialogs; it stays empty until setMode is called with 1 or 2.
	 */
	private String title = "";
	public HNBuySellStockAdapter(Context context,
			List<HNBuySellStockBean> list) {
		
		this.context = context;
		this.list = list;
	}
	/**
	 * Picks the dialog title: 1 gives the buy-order text and 2 the sell-order text, while any
	 * other value keeps the previous title. onClick reads the field only when a row is tapped, so
	 * a later call also changes the title for rows that are already bound.
	 */
	public void setMode(int mode){
		if(mode == 1){
			
			this.title = "买入委托";
		}else if(mode == 2){
			
			this.title = "卖出委托";
		}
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
		ViewHolder viewholder;
		// A null convertView means there is no recycled row to reuse. The row is inflated, its
		// child views are looked up once, and they are kept in a ViewHolder on the tag so later
		// reuse skips findViewById.
		if(convertView == null){
			
			convertView = LayoutInflater.from(context).inflate(R.layout.hn_item_buyandsell, null);
			viewholder = new ViewHolder();
			viewholder.tv_buysell_name = (TextView)convertView.findViewById(R.id.tv_buysell_name);
			viewholder.tv_buysell_code = (TextView)convertView.findViewById(R.id.tv_buysell_code);
			viewholder.tv_buysell_profit = (TextView)convertView.findViewById(R.id.tv_buysell_profit);
			viewholder.tv_buysell_profitper = (TextView)convertView.findViewById(R.id.tv_buysell_profitper);
			viewholder.tv_buysell_pos = (TextView)convertView.findViewById(R.id.tv_buysell_pos);
			viewholder.tv_buysell_usable = (TextView)convertView.findViewById(R.id.tv_buysell_usable);
			viewholder.tv_buysell_cost = (TextView)convertView.findViewById(R.id.tv_buysell_cost);
			viewholder.tv_buysell_price = (TextView)convertView.findViewById(R.id.tv_buysell_price);
			viewholder.ll_buyandsell = (LinearLayout)convertView.findViewById(R.id.ll_buyandsell);
			convertView.setTag(viewholder);
		}else{
			
			viewholder = (ViewHolder)convertView.getTag();
		}
		viewholder.tv_buysell_name.setText(list.get(position).name);
		viewholder.tv_buysell_code.setText(list.get(position).code);
		viewholder.tv_buysell_profit.setText(list.get(position).profit);
		viewholder.tv_buysell_profitper.setText(list.get(position).protfit_per);
		viewholder.tv_buysell_pos.setText(list.get(position).pos);
		viewholder.tv_buysell_usable.setText(list.get(position).use);
		viewholder.tv_buysell_cost.setText(list.get(position).cost);
		viewholder.tv_buysell_price.setText(list.get(position).price);
		
		// Built when the row is bound, so the dialog shows the code, price and usable amount this
		// position had at that moment, one per line.
		final String info = "代码："+list.get(position).code+"\n价格:"+list.get(position).price+"\n数量:"+list.get(position).use;
		
		// The listener is replaced on every bind, so a recycled row always opens the dialog for
		// its current position.
		viewholder.ll_buyandsell.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				HNCustomDialogView dialog = new HNCustomDialogView(context, title,info, "您是否确认以上交易", true,0);
				dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
					
					@Override
					public void clickAffirmButton() {
						Toast.makeText(context, "撤单成功", Toast.LENGTH_SHORT).show();
					}
				});
				dialog.show();
			}
		});
		return convertView;
	}
	
	static class ViewHolder{
		
		TextView tv_buysell_name;
		TextView tv_buysell_code;
		TextView tv_buysell_profit;
		TextView tv_buysell_profitper;
		TextView tv_buysell_pos;
		TextView tv_buysell_usable;
		TextView tv_buysell_cost;
		TextView tv_buysell_price;		
		LinearLayout ll_buyandsell;
	}

}
