/*
 * Shows a list of HNTransDeal records, picking one of two row layouts from the flag given to the
 * constructor (1 for the day-deal layout, 2 for the history-deal layout). getView inflates a row
 * once, caches its six TextViews in a Holder kept in the view tag, and then writes the same six
 * item fields into whichever layout was chosen. Because flag is set only in the constructor, every
 * row from one adapter uses the same layout, so a recycled view's Holder matches it.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNTransDeal;

import java.util.List;

/**
 * 交易：日成交，历史成成交
 * 
 */
public class HNTransDealAdapter extends BaseAdapter {
	/**
	 * Backing list, kept by reference; getCount and getView read it by index.
	 */
	private List<HNTransDeal> data;
	private LayoutInflater inflater;
	/**
	 * Layout selector fixed at construction: 1 inflates the day layout, 2 the history layout.
	 */
	private int flag;


	public HNTransDealAdapter(Context context, List<HNTransDeal> data, int flag) {
		this.data = data;
		this.flag = flag;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position, not the HNTransDeal; to get the record, index data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
		final HNTransDeal item = data.get(position);
		if (convertView == null) {
			mHolder = new Holder();
			// 日成交
			if (flag == 1) {
				convertView = inflater.inflate(R.layout.hn_item_account_day_deal, null);
				mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_day_deal_name);
				mHolder.tv_codeOrtime = (TextView) convertView.findViewById(R.id.tv_day_deal_code);
				mHolder.tv_fold_price = (TextView) convertView.findViewById(R.id.tv_day_deal_price);
				mHolder.tv_fold = (TextView) convertView.findViewById(R.id.tv_day_deal_account);
				mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_day_deal_buy);
				mHolder.tv_all_price = (TextView) convertView.findViewById(R.id.tv_day_deal_all_price);
			}
			// 历史成交
			if (flag == 2) {
				convertView = inflater.inflate(R.layout.hn_item_account_history_deal, null);
				mHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_history_deal_name);
				// In the history layout this column holds the time, but the binding below fills it
				// from tradedate for both layouts.
				mHolder.tv_codeOrtime = (TextView) convertView.findViewById(R.id.tv_history_deal_time);
				mHolder.tv_fold_price = (TextView) convertView.findViewById(R.id.tv_history_deal_price);
				mHolder.tv_fold = (TextView) convertView.findViewById(R.id.tv_history_deal_account);
				mHolder.tv_type = (TextView) convertView.findViewById(R.id.tv_history_deal_buy);
				mHolder.tv_all_price = (TextView) convertView.findViewById(R.id.tv_history_deal_all_price);
			}
			// Keeping the holder in the tag lets recycled rows skip every findViewById lookup.
			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}

		// Runs for new and recycled rows alike, so a reused view always shows the record for its
		// current position.
		mHolder.tv_name.setText(item.name);
		mHolder.tv_codeOrtime.setText(item.tradedate);
		mHolder.tv_all_price.setText(item.trademoney);
		mHolder.tv_fold_price.setText(item.tradep);
		mHolder.tv_fold.setText(item.tradevol);
		mHolder.tv_type.setText(item.getDirectText());

		return convertView;
	}

	/**
	 * Field names are shared by both layouts, so one binding block serves either flag.
	 */
	class Holder {
		TextView tv_name;
		TextView tv_codeOrtime;
		TextView tv_fold_price;
		TextView tv_fold;
		TextView tv_type;
		TextView tv_all_price;
	}

}
