/*
 * Displays a ranking list of users: rank, user id, a coloured net worth and a signed percentage.
 * The mode chosen at construction decides whether the percentage is the weekly rise or the total
 * income. The row of the user stored in preferences is drawn in bold with a different text colour.
 * Every other row is reset to the plain style, because rows are recycled.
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

/**
 * 综合排名适配器 排名,用户ID,资产总值 类型
 */
public class HNSumRankAdapter extends BaseAdapter {

	/** 本周涨幅模式 */
	public static final int MODE_WEEK_PER = 1;

	/** 历史总收益模式 */
	public static final int MODE_FINAL_INCOME = 2;
	/**
	 * Either MODE_WEEK_PER or MODE_FINAL_INCOME. The constructor guarantees this.
	 */
	private int mode;

	private Context mContext;
	private List<HNUserRank> mList;

	/**
	 * 
	 * @param context
	 *            上下文
	 * @param userRankList
	 *            排名列表
	 */
	public HNSumRankAdapter(Context context, int mode,
			List<HNUserRank> userRankList) {
		super();
		mContext = context;
		// Any other mode value, such as 0 or 3, falls back to MODE_WEEK_PER.
		if (mode == 1 || mode == 2)
			this.mode = mode;
		else
			this.mode = 1;
		mList = userRankList;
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
		final HNUserRank item = getItem(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hn_item_ranklist, parent, false);
			viewHolder.tv_tf_item_rank = (TextView) convertView
					.findViewById(R.id.tv_tf_item_rank);
			viewHolder.tv_tf_item_id = (TextView) convertView
					.findViewById(R.id.tv_tf_item_id);
			viewHolder.tv_tf_item_networth = (TextView) convertView
					.findViewById(R.id.tv_tf_item_networth);
			viewHolder.tv_tf_item_per = (TextView) convertView.findViewById(R.id.tv_tf_item_per);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();

		viewHolder.tv_tf_item_rank.setText(item.getRank() + "");
		viewHolder.tv_tf_item_id.setText(item.getUserId());
		
		// getNetWorth returns a string that must parse as a double. The same value drives both the
		// colour from HNRankInfoUtil and the four-decimal text.
		double netWorth = Double.parseDouble(item.getNetWorth());
		viewHolder.tv_tf_item_networth.setTextColor(mContext.getResources()
				.getColor(HNRankInfoUtil.netWorthColor(netWorth)));
		viewHolder.tv_tf_item_networth.setText(HNDecimalUtil
				.keepFourDecimal(netWorth));

		if (mode == HNSumRankAdapter.MODE_WEEK_PER) {
			double dayPer = item.getWeekRisePer();
			// Non-negative values get an explicit "+" before the two-decimal figure, so zero shows
			// with a plus sign too. Negative values carry their own minus sign.
			if (dayPer >= 0)
				viewHolder.tv_tf_item_per.setText("+"
						+ HNDecimalUtil.keepTwoDecimal(dayPer) + "%");
			else
				viewHolder.tv_tf_item_per.setText(HNDecimalUtil
						.keepTwoDecimal(dayPer) + "%");
		} else if (mode == HNSumRankAdapter.MODE_FINAL_INCOME) {
			double sumPer = item.getIncomePer();
			if (sumPer >= 0)
				viewHolder.tv_tf_item_per.setText("+"
						+ HNDecimalUtil.keepTwoDecimal(sumPer) + "%");
			else
				viewHolder.tv_tf_item_per.setText(HNDecimalUtil
						.keepTwoDecimal(sumPer) + "%");
		}

		// Matches the logged-in id from preferences against the row's unencrypted id. The
		// displayed id comes from getUserId instead.
		if (HNPreferencesUtil.getUserId().equals(
				item.getUserIdWithoutEncrypt())) {
			setTxtFake(viewHolder.tv_tf_item_rank, true);
			setTxtFake(viewHolder.tv_tf_item_id, true);
			setTxtFake(viewHolder.tv_tf_item_per, true);
			// The net-worth text is never bold in either branch, so that it keeps the colour set
			// above.
			viewHolder.tv_tf_item_networth.getPaint().setFakeBoldText(false);
		} else {
			setTxtFake(viewHolder.tv_tf_item_rank, false);
			setTxtFake(viewHolder.tv_tf_item_id, false);
			setTxtFake(viewHolder.tv_tf_item_per, false);
			viewHolder.tv_tf_item_networth.getPaint().setFakeBoldText(false);
		}

		return convertView;
	}

	/**
	 * Bold together with list_group_text marks a highlighted row. Plain together with
	 * custom_dark_gray restores a normal one.
	 */
	private void setTxtFake(TextView view, boolean isFake) {
		view.getPaint().setFakeBoldText(isFake);
		if (!isFake)
			view.setTextColor(mContext.getResources().getColor(
					(R.color.custom_dark_gray)));
		else
			view.setTextColor(mContext.getResources().getColor(
					(R.color.list_group_text)));
	}

	class ViewHolder {
		TextView tv_tf_item_rank;
		TextView tv_tf_item_id;
		TextView tv_tf_item_networth;
		TextView tv_tf_item_per;
	}
}
