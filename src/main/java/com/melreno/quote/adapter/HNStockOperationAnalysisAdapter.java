/*
 * Fills one row per past simulated trade with its settlement date, term, traded amount and profit
 * or loss. The profit figure is coloured by its sign.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNHistoryRecordBean;

import java.util.List;

/**
 * 模拟交易 历史交易Adapter
 */
public class HNStockOperationAnalysisAdapter extends BaseAdapter {

	private Context context;
	public List<HNHistoryRecordBean> list;
	/**
	 * Not read anywhere in the adapter.
	 */
	private int type;

	public HNStockOperationAnalysisAdapter(Context context,
			List<HNHistoryRecordBean> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final HNHistoryRecordBean item = list.get(position);

		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.hn_item_simulation,
					null);
			viewholder.tv_settlement_time = (TextView) convertView.findViewById(R.id.tv_settlement_time);
			viewholder.tv_operation_terms = (TextView) convertView.findViewById(R.id.tv_operation_terms);
			viewholder.tv_operation_money = (TextView) convertView.findViewById(R.id.tv_operation_money);
			viewholder.tv_profit_loss = (TextView) convertView.findViewById(R.id.tv_profit_loss);

			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		// Strips thousands separators before parsing, so "1,234.50" is read as 1234.5. Only values
		// above zero get red. Zero and losses both get green.
		if (Float.parseFloat(item.profitloss.replace(",", "")) > 0)
			viewholder.tv_profit_loss.setTextColor(context.getResources()
					.getColor(R.color.red1));
		else
			viewholder.tv_profit_loss.setTextColor(context.getResources()
					.getColor(R.color.green_tofall));

		viewholder.tv_profit_loss.setText(item.profitloss);
		// Appends the day unit to the term, so a term of 30 shows as "30天".
		viewholder.tv_operation_terms.setText(item.term + "天");
		viewholder.tv_operation_money.setText(item.totaltader);
		// Keeps the first 10 characters of closedate. A closedate shorter than 10 characters
		// throws StringIndexOutOfBoundsException.
		viewholder.tv_settlement_time.setText(item.closedate.substring(0, 10));

		return convertView;
	}

	static class ViewHolder {
		TextView tv_settlement_time;// 到期结算时间;
		TextView tv_operation_terms;// 操作期限;
		TextView tv_operation_money;// 操作金额;
		TextView tv_profit_loss;// 盈亏幅度;
	}
}
