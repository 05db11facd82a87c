/*
 * Shows a table of stocks with name, code, last price and a fourth column whose content depends on
 * the type given at construction. Each getView call inflates a fresh row and fills it from the
 * Stock at that position.
 */
package com.melreno.quote.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.Stock;
import com.melreno.quote.util.Utils;

import java.util.List;

public class StockTableAdapter extends BaseAdapter
{

	public class ViewHolder
	{
		public TextView localTextView1;

		public TextView localTextView2;

		public TextView localTextView3;

		public TextView localTextView4;
	}

	private LayoutInflater mInflater;

	private List<Stock> datas;
	
	private Activity mActivity;
	
	/**
	 * Selects the fourth column: 0 or 1 shows the signed change from getZf, and 2 shows getZhenf
	 * in black. Any other value leaves that column as inflated.
	 */
	private int type;

	public StockTableAdapter(Activity context, List<Stock> datas, int type)
	{
		this.mInflater = LayoutInflater.from(context);
		this.datas = datas;
		this.mActivity = context;
		this.type = type;
	}

	@Override
	public int getCount()
	{
		return datas.size();
	}

	@Override
	public Object getItem(int position)
	{
		return datas.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Every row reports the same id, 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder viewHolder = null;
		// 每次都重新创建行视图
		if (true)
		{
			viewHolder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.stock_table_item, null);

			viewHolder.localTextView1 = (TextView) convertView.findViewById(R.id.TextViewName);
			viewHolder.localTextView2 = (TextView) convertView.findViewById(R.id.TextViewCode);
			viewHolder.localTextView3 = (TextView) convertView.findViewById(R.id.TextViewPrice);
			viewHolder.localTextView4 = (TextView) convertView.findViewById(R.id.TextViewPer);
			convertView.setTag(viewHolder);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (datas != null && datas.size() > 0)
		{
			Stock stock = (Stock) datas.get(position);
			viewHolder.localTextView1.setText(stock.getZqjc());
			viewHolder.localTextView2.setText(stock.getZqdm());
			viewHolder.localTextView3.setText(Utils.dataFormation(stock.getZjcj(), 1));
			// Values are scaled by 100 before formatting, so a getZf of 0.05 passes about 5.0 to
			// Utils.dataFormation. Positive values get a leading "+" and red text, negative values
			// get green, and zero keeps the layout's default text and colour.
			if (type == 0 || type == 1) {
				double temp = stock.getZf();
				if (temp > 0) {
					viewHolder.localTextView4.setTextColor(mActivity.getResources().getColor(R.color.red));
					viewHolder.localTextView4.setText("+" + Utils.dataFormation(stock.getZf()*100.0F, 1) + "%");
				}
				else if (temp < 0) {
					viewHolder.localTextView4.setTextColor(mActivity.getResources().getColor(R.color.green));
					viewHolder.localTextView4.setText(Utils.dataFormation(stock.getZf()*100.0F, 1) + "%");
				}
			}
			else if (type == 2) {
				viewHolder.localTextView4.setTextColor(mActivity.getResources().getColor(R.color.font_black));
				viewHolder.localTextView4.setText(Utils.dataFormation(stock.getZhenf()*100.0F,1) + "%");
			}
		}
		return convertView;
	}
}
