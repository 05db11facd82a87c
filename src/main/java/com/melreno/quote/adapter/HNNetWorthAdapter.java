/*
 * Binds HNUserRank records to rows that show a date, a net worth and two signed percentages.
 * getView parses the net-worth string as a double and colors it with the resource id from
 * HNRankInfoUtil.netWorthColor. It displays that value to four decimals through HNDecimalUtil.
 * Both percentages get a leading "+" only when they are positive.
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
import com.melreno.quote.util.HNRankInfoUtil;

import java.util.List;

public class HNNetWorthAdapter extends BaseAdapter {

	private Context mContext;
	private List<HNUserRank> mList;

	public HNNetWorthAdapter(Context context, List<HNUserRank> list) {
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HNUserRank getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// The record is looked up before the row view is created or reused, and every field below
		// is read from it.
		final HNUserRank item = getItem(position);
		ViewHolder viewholder = null;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.hn_item_networth, parent, false);

			viewholder.mTvTime = (TextView) convertView.findViewById(R.id.tv_time);
			viewholder.mTvNetWorth = (TextView) convertView.findViewById(R.id.tv_networth);
			viewholder.mTvDayIncreasePer = (TextView) convertView.findViewById(R.id.tv_dayincreaseper);
			viewholder.mTvSumPer = (TextView) convertView.findViewById(R.id.tv_sumper);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		viewholder.mTvTime.setText(item.getData());
		
		// Double.parseDouble throws NumberFormatException on non-numeric text and
		// NullPointerException on null, so getNetWorth must hold a numeric string.
		double netWorth = Double.parseDouble(item.getNetWorth());
		viewholder.mTvNetWorth.setTextColor(
				mContext.getResources().getColor(HNRankInfoUtil.netWorthColor(netWorth)));
		viewholder.mTvNetWorth.setText(HNDecimalUtil.keepFourDecimal(Double.parseDouble(item.getNetWorth())));
		
		//当日涨幅一栏显示 getWeekRisePer 的值
		double dayPer = item.getWeekRisePer();
		// A positive value such as 1.5 gets "+" in front of the formatted number; zero and
		// negative values get no added sign, so a negative shows only the sign its formatting
		// carries.
		if (dayPer > 0) {
			viewholder.mTvDayIncreasePer.setText("+" + HNDecimalUtil.keepTwoDecimal(dayPer) + "%");
		} else {
			viewholder.mTvDayIncreasePer.setText(
					HNDecimalUtil.keepTwoDecimal(dayPer) + "%");
		}
		
		// The cumulative income percentage follows the same sign rule as the column above.
		double sumPer = item.getIncomePer();
		if (sumPer > 0) {
			viewholder.mTvSumPer.setText("+" + HNDecimalUtil.keepTwoDecimal(sumPer) + "%");
		} else {
			viewholder.mTvSumPer.setText(
					HNDecimalUtil.keepTwoDecimal(sumPer) + "%");
		}

		return convertView;
	}

	class ViewHolder {
		TextView mTvTime;
		TextView mTvNetWorth;
		TextView mTvDayIncreasePer;
		TextView mTvSumPer;
	}

}
