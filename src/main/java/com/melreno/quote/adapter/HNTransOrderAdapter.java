/*
 * Shows HNCancelStockBean orders as list rows, choosing the today or history layout by comparing
 * flag with TODAY_ENTRUST or HIS_ENTRUST. getView caches each row's views in a Holder kept in the
 * view tag and binds eight order fields. Only in today mode, a row whose status is 1 gets a click
 * handler that opens HNDialogTransactionView with the order and mEname. When that dialog reports a
 * successful cancel, the bean's status becomes 4 and the list redraws, which removes the handler
 * from that row.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNCancelStockBean;
import com.melreno.quote.ui.view.HNDialogTransactionView;

import java.util.List;

public class HNTransOrderAdapter extends BaseAdapter {
	
	/**
	 * Flag values for the constructor: TODAY_ENTRUST gives the day-order layout and cancel clicks,
	 * HIS_ENTRUST gives the history layout with no click handling.
	 */
	public static int TODAY_ENTRUST = 1;
	public static int HIS_ENTRUST = 2;
	/**
	 * Handed to each cancel dialog and read when the row is clicked; it is null until setEname is
	 * called.
	 */
	private String mEname;
	private List<HNCancelStockBean> data;
	private LayoutInflater inflater;
	private int flag;//1\2代表是今日和历史委托
	/**
	 * Kept so the click listener can build the dialog.
	 */
	private Context context;
	
	public HNTransOrderAdapter(Context context,List<HNCancelStockBean> data, int flag) {
		this.data = data;
		this.flag = flag;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		final HNCancelStockBean item = data.get(position);
		if(convertView == null ){
			mHolder = new Holder();
			if(flag == TODAY_ENTRUST){
				convertView = inflater.inflate(R.layout.hn_item_account_day_order, null);
				mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_day_order_name);
				mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_day_order_time);
				mHolder.tv_entrust_price = (TextView) convertView.findViewById(R.id.tv_day_order_entrust_price);
				mHolder.tv_fold_price = (TextView) convertView.findViewById(R.id.tv_day_order_fold_price);
				mHolder.tv_entrust = (TextView) convertView.findViewById(R.id.tv_day_order_entrust);
				mHolder.tv_deal = (TextView) convertView.findViewById(R.id.tv_day_order_trans);
				mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_day_order_buy);
				mHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_day_order_state);
				// Only the today layout looks up ll_day, so in history mode it stays null; the
				// click setup below runs only under the same flag test.
				mHolder.ll_day = (LinearLayout) convertView.findViewById(R.id.ll_day);
			}
			if(flag == HIS_ENTRUST){
				convertView = inflater.inflate(R.layout.hn_item_account_history_order, null);
				mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_history_order_name);
				mHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_history_order_time);
				mHolder.tv_entrust_price = (TextView) convertView.findViewById(R.id.tv_history_order_entrust_price);
				mHolder.tv_fold_price = (TextView) convertView.findViewById(R.id.tv_history_order_fold_peice);
				mHolder.tv_entrust = (TextView) convertView.findViewById(R.id.tv_history_order_entrust);
				mHolder.tv_deal = (TextView) convertView.findViewById(R.id.tv_history_order_trans);
				mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_history_order_buy);
				mHolder.tv_state = (TextView) convertView.findViewById(R.id.tv_history_order_state);
			}
			convertView.setTag(mHolder);
		}else{
			mHolder = (Holder) convertView.getTag();
		}
		
		mHolder.tv_name.setText(item.getName());
		mHolder.tv_time.setText(item.getOdertm());
		mHolder.tv_entrust_price.setText(item.getOderrp());
		mHolder.tv_fold_price.setText(item.getTradep());
		mHolder.tv_entrust.setText(item.getOrdervol());
		mHolder.tv_deal.setText(item.getTradevol());
		mHolder.tv_type.setText(item.getDirectText());
		mHolder.tv_state.setText(item.getStatusText());
		// Rows are recycled, so a row that last showed a cancellable order must have its listener
		// cleared here; without this, tapping a finished order would still open the dialog.
		if(flag == TODAY_ENTRUST){
			if(item.getStatus() == 1){
				mHolder.ll_day.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						HNDialogTransactionView dialog_infomation = new HNDialogTransactionView(context, item, mEname, new HNDialogTransactionView.onCancelStock() {
							
							@Override
							public void onCancelSucces() {
								// The bean is changed in place. notifyDataSetChanged then reruns
								// getView, and with status 4 the row takes the else branch, which
								// drops its click listener.
								item.setStatus(4);
								notifyDataSetChanged();
							}
						});
						dialog_infomation.show();
					}
				});
			}else{
				mHolder.ll_day.setOnClickListener(null);
			}
		}
		return convertView;
	}

	/**
	 * The click listener reads mEname when the row is tapped, so a call made after rows are bound
	 * still reaches later dialogs.
	 */
	public void setEname(String ename) {
		this.mEname = ename;
	}

	/**
	 * Created once per inflated row and reused through the view tag.
	 */
	class Holder {
		TextView tv_name;
		TextView tv_time;		// 委托时间或者成交时间
		TextView tv_entrust_price;	// 委托价格
		TextView tv_fold_price;		// 成交价格
		TextView tv_entrust;	// 委托量
		TextView tv_deal;		// 成交量
		TextView tv_type;		// 买卖
		TextView tv_state;		// 委托状态
		LinearLayout ll_day;
	}

}
