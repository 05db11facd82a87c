/*
 * Shows one ranking row per HNUserRank: rank, user id, a net-worth percentage and a prize. The
 * percentage is coloured through HNRankInfoUtil, and the row of the user stored in
 * HNPreferencesUtil is drawn bold in a darker colour. getView inflates a row only when none is
 * recycled and keeps its four TextViews in a ViewHolder stored as the row's tag, then binds the
 * item at that position.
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
import com.melreno.quote.util.HNDecimalUtil;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNRankInfoUtil;

import java.util.List;

public class HNUserRankNextAdapter extends BaseAdapter {
	private Context context;
	private List<HNUserRank> list;

	public HNUserRankNextAdapter(Context contex, List<HNUserRank> items) {
		this.context = contex;
		this.list = items;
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

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		HNUserRank item = (HNUserRank) getItem(position);
		// A recycled row already carries its ViewHolder in its tag, so the id lookups run once per
		// inflated row.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(context)
					.inflate(R.layout.hn_item_userranknext, parent, false);
			viewholder.tv_tf_item_rank = (TextView) convertView
					.findViewById(R.id.tv_tf_item_rank);
			viewholder.tv_tf_item_id = (TextView) convertView
					.findViewById(R.id.tv_tf_item_id);
			viewholder.tv_tf_item_networth = (TextView) convertView
					.findViewById(R.id.tv_tf_item_networth);
			viewholder.tv_tf_item_prize = (TextView) convertView
					.findViewById(R.id.tv_tf_item_prize);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.tv_tf_item_rank.setText(item.getRank() + "");
		viewholder.tv_tf_item_id.setText(item.getUserId());
		// The net worth arrives as a string; it is parsed, passed through
		// HNDecimalUtil.keepTwoDecimal and parsed back to a double, so the text follows Double's
		// own form, e.g. "12.50" shows as 12.5%. A non-numeric string makes parseDouble throw
		// NumberFormatException.
		double networth = Double.parseDouble(HNDecimalUtil
				.keepTwoDecimal(Double.parseDouble(item.getNetWorth())));
		// The colour is picked from the same parsed value that is shown, so figure and colour
		// agree.
		viewholder.tv_tf_item_networth
				.setTextColor(context.getResources().getColor(
						HNRankInfoUtil.netWorthColor(networth)));
		viewholder.tv_tf_item_networth.setText(networth + "%");
		viewholder.tv_tf_item_prize.setText(item.getPrize());

		// Both branches set bold and colour explicitly because a recycled row may still carry the
		// styling of the current user's row it showed before; the net-worth view only has its bold
		// flag changed here, keeping the colour chosen above.
		if (HNPreferencesUtil.getUserId().equals(
				item.getUserIdWithoutEncrypt())) {
			setTxtFake(viewholder.tv_tf_item_rank, true);
			setTxtFake(viewholder.tv_tf_item_id, true);
			setTxtFake(viewholder.tv_tf_item_prize, true);
			viewholder.tv_tf_item_networth.getPaint().setFakeBoldText(true);
		} else {
			setTxtFake(viewholder.tv_tf_item_rank, false);
			setTxtFake(viewholder.tv_tf_item_id, false);
			setTxtFake(viewholder.tv_tf_item_prize, false);
			viewholder.tv_tf_item_networth.getPaint().setFakeBoldText(false);
		}

		return convertView;
	}

	/**
	 * Bold is drawn by the Paint's fake-bold flag rather than a bold typeface; true also switches
	 * to custom_light_black, false restores custom_dark_gray.
	 */
	private void setTxtFake(TextView tv, boolean isfake) {
		tv.getPaint().setFakeBoldText(isfake);
		if (!isfake) {
			tv.setTextColor(context.getResources().getColor(
					R.color.custom_dark_gray));
		} else {
			tv.setTextColor(context.getResources().getColor(
					R.color.custom_light_black));
		}
	}

	/**
	 * Holds a row's TextViews so recycled rows skip findViewById.
	 */
	class ViewHolder {
		TextView tv_tf_item_rank;// 排名
		TextView tv_tf_item_id;// 用户手机
		TextView tv_tf_item_networth;// 本周收益率
		TextView tv_tf_item_prize;// 奖品
	}

}
