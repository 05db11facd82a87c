/*
 * Fills a home-screen ranking list with one row per StockInfo: name, code, current price, change
 * and change rate, with the three figures coloured by the sign of the rate text. Rows are recycled
 * when possible, but their five TextViews are looked up by id on every call.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sh.quote.util.URLConfigration;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.StockInfo;

import java.util.List;

public class QuoteHomeRankingAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<StockInfo> stock1;

	public QuoteHomeRankingAdapter(Context context, List<StockInfo> _stock1) {
		this.mInflater = LayoutInflater.from(context);
		this.stock1 = _stock1;
	}

	@Override
	public int getCount() {
		return stock1.size();
	}

	@Override
	public Object getItem(int position) {
		return stock1.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.quote_ranking_lv_item,
					null);
		}
		// 每一行里的textview为：1-股票名称，2-股票代码，3-股票当前价格，4-涨跌值，5-涨跌幅
		TextView txt1, txt2, txt3, txt4, txt5;
		txt1 = (TextView) convertView.findViewById(R.id.txt_listitem_stockname);
		txt2 = (TextView) convertView.findViewById(R.id.txt_listitem_stockcode);
		txt3 = (TextView) convertView.findViewById(R.id.txt_listitem_value1);
		txt4 = (TextView) convertView.findViewById(R.id.txt_listitem_value2);
		txt5 = (TextView) convertView.findViewById(R.id.txt_listitem_value3);

		if (stock1 != null) {
			// The name comes from the shared URLConfigration.stocks_list_name array at the same
			// position, not from StockInfo, so that array must be at least as long as the list and
			// in the same order.
			txt1.setText(URLConfigration.stocks_list_name[position]);
			txt2.setText(stock1.get(position).getCode());
			txt3.setText(stock1.get(position).getmCurrentPrice());
			txt4.setText(stock1.get(position).getmDelta());
			txt5.setText(stock1.get(position).getmRate());

			// Colour is decided by the rate string's prefix, checked in order: 0.00% gives white,
			// -1.25% green, 2.10% red. A rate starting -0.00 fails the first test and matches the
			// minus test, so it shows green.
			if (stock1.get(position).getmRate().startsWith("0.00")) {// 未涨跌显示为白色
				txt3.setTextColor(Color.WHITE);
				txt4.setTextColor(Color.WHITE);
				txt5.setTextColor(Color.WHITE);
			}
			else if (stock1.get(position).getmRate().startsWith("-")) {// 跌显示为绿色
				txt3.setTextColor(Color.GREEN);
				txt4.setTextColor(Color.GREEN);
				txt5.setTextColor(Color.GREEN);
			} else {// 涨显示为红色
				txt3.setTextColor(Color.RED);
				txt4.setTextColor(Color.RED);
				txt5.setTextColor(Color.RED);
			}
		}
		return convertView;
	}
}
