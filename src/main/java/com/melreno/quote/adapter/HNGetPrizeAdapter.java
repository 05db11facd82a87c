/*
 * Binds HNUserRank entries to rank rows showing rank, user id, net worth and a prize column. The
 * net worth text is colored through HNRankInfoUtil, and views are recycled through a ViewHolder
 * stored as the tag.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNUserRank;
import com.melreno.quote.util.HNRankInfoUtil;

import java.util.List;

public class HNGetPrizeAdapter extends BaseAdapter{

	private Context context;
	private List<HNUserRank> mList;
	public HNGetPrizeAdapter(Context context,List<HNUserRank> mList) {
		this.context = context;
		this.mList = mList;
	}
	@Override
	public int getCount() {
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		HNUserRank item = (HNUserRank)getItem(position);
		if(convertView == null){
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.hn_item_userrank, parent, false);
			viewholder.tv_tf_item_rank = (TextView)convertView.findViewById(R.id.tv_tf_item_rank);
			viewholder.tv_tf_item_id = (TextView)convertView.findViewById(R.id.tv_tf_item_id);
			viewholder.tv_tf_item_networth = (TextView)convertView.findViewById(R.id.tv_tf_item_networth);
			viewholder.tv_tf_item_prize = (TextView)convertView.findViewById(R.id.tv_tf_item_prize);
			convertView.setTag(viewholder);
			
		}else{
			
			viewholder = (ViewHolder)convertView.getTag();
		}
		// Joining with an empty string turns the rank into a String, so the CharSequence overload
		// of setText is used rather than the int resource-id one.
		viewholder.tv_tf_item_rank.setText(item.getRank()+"");
		viewholder.tv_tf_item_id.setText(item.getUserId());
		// The net worth string must parse as a double; a null or non-numeric value makes
		// parseDouble throw. The parsed number only picks the color, and the original string is
		// what is shown, so its formatting is kept.
		double netWorth = Double.parseDouble(item.getNetWorth());
		// netWorthColor yields a color resource id, which is resolved here through the context's
		// resources.
		viewholder.tv_tf_item_networth.setTextColor(context.getResources().getColor(HNRankInfoUtil.netWorthColor(netWorth)));
		viewholder.tv_tf_item_networth.setText(item.getNetWorth());
		String prize="";
		viewholder.tv_tf_item_prize.setText(prize);
		return convertView;
	}
	class ViewHolder{
		
		TextView tv_tf_item_rank;
		TextView tv_tf_item_id;
		TextView tv_tf_item_networth;
		TextView tv_tf_item_prize;
	}

}
