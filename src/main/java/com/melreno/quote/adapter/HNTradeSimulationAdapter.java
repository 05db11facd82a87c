/*
 * Lists the simulated trading contests the user entered. Each row shows the phase title, a
 * coloured net worth, a status label and a rank line. The rank line's text comes from the rank
 * number together with the matching state. Two buttons per row carry the phase in their tag. One
 * opens HNTradeDetailActivity with the phase and net worth, and the other opens
 * HNHomePastRankActivity with the phase.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNTradeSimulationBean;
import com.melreno.quote.ui.activity.home.HNHomePastRankActivity;
import com.melreno.quote.ui.activity.simulate.HNTradeDetailActivity;
import com.melreno.quote.util.HNDecimalUtil;
import com.melreno.quote.util.HNRankInfoUtil;

import java.util.List;

/**
 * 模拟交易Adapter 期数, 状态, 净值, 排名
 */
public class HNTradeSimulationAdapter extends BaseAdapter {

	private Context mContext;
	private List<HNTradeSimulationBean> mList;

	public HNTradeSimulationAdapter(Context context,
			List<HNTradeSimulationBean> list) {
		super();
		mContext = context;
		mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public HNTradeSimulationBean getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HNTradeSimulationBean item = getItem(position);

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hn_item_tradesimulate, parent, false);
			viewHolder.mTvPhase = (TextView) convertView
					.findViewById(R.id.mTvPhase);
			viewHolder.mTvStatus = (TextView) convertView
					.findViewById(R.id.tv_ts_status);
			viewHolder.mTvNetWorth = (TextView) convertView
					.findViewById(R.id.mTvNetWorth);
			viewHolder.mTvRank = (TextView) convertView
					.findViewById(R.id.mTvRank);
			viewHolder.mBtnWatchDetail = (Button) convertView
					.findViewById(R.id.mBtnDetail);
			viewHolder.mTvRankTxt = (TextView) convertView
					.findViewById(R.id.mTvTxtRank);
			viewHolder.mBtnRank = (Button) convertView
					.findViewById(R.id.mBtnRank);

			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		// Builds the contest title from the phase number.
		viewHolder.mTvPhase.setText("第" + item.getPhase() + "期私募基金经理选拔赛");
		viewHolder.mTvNetWorth.setTextColor(mContext.getResources().getColor(
				HNRankInfoUtil.netWorthColor(item.getNetworth())));
		viewHolder.mTvNetWorth.setText(HNDecimalUtil.keepFourDecimal(item
				.getNetworth()));

		String rank = "";
		// A rank of 0 means no rank. With state 4 it shows "已平仓". With state 2 it shows "暂无排名".
		// Any other state shows "未操盘". A nonzero rank, such as 5, gives "第5名" and shows the extra
		// rank label.
		if (item.getRank() == 0 && item.getMatchingState() == 4) {
			viewHolder.mTvRankTxt.setVisibility(View.GONE);
			rank = "<font color=\"#EC394F\">已平仓</font>";
		} else if (item.getRank() != 0) {
			viewHolder.mTvRankTxt.setVisibility(View.VISIBLE);
			rank = "第<font color=\"#EC394F\">" + item.getRank() + "</font>名";
		} else {
			viewHolder.mTvRankTxt.setVisibility(View.GONE);
			if (item.getMatchingState() == 2) {
				rank = "<font color=\"#EC394F\">暂无排名</font>";
			} else {
				rank = "<font color=\"#EC394F\">未操盘</font>";
			}
		}
		// The rank strings embed font colour tags, so Html.fromHtml turns them into styled text.
		viewHolder.mTvRank.setText(Html.fromHtml(rank));

		// Status text and background come from HNRankInfoUtil, using the activity day and the end
		// date.
		HNRankInfoUtil.getStatusAndSetBg(mContext, viewHolder.mTvStatus,
				item.getActivityDay(), item.getEndDate());

		// The phase goes in the tag so the click handler reads it from the view. The net worth
		// comes from the item captured when this row was last bound.
		viewHolder.mBtnWatchDetail.setTag(item.getPhase());
		viewHolder.mBtnWatchDetail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				int phase = (Integer) v.getTag();
				Intent intent = new Intent(mContext, HNTradeDetailActivity.class);
				intent.putExtra("hnmainactivity_key_phase", phase);
				intent.putExtra("HNDetailFragment_net_worth",
						item.getNetworth());
				mContext.startActivity(intent);
			}
		});

		viewHolder.mBtnRank.setTag(item.getPhase());
		viewHolder.mBtnRank.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						HNHomePastRankActivity.class);
				// Sends the tagged phase as an int so that the past-ranking screen opens at this
				// contest.
				intent.putExtra("phase", ((Integer) v.getTag()).intValue());
				mContext.startActivity(intent);
			}
		});

		return convertView;
	}

	class ViewHolder {
		TextView mTvPhase;
		TextView mTvStatus;
		TextView mTvNetWorth;
		TextView mTvRank;
		TextView mTvRankTxt;

		Button mBtnWatchDetail;
		Button mBtnRank;
	}
}
