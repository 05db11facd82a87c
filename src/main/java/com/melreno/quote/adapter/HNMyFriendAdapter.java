/*
 * Lists HNMyfriendBean entries, each showing time, name, type and money, and adds one summary row
 * whose text is the first string in count. The extra row exists only when data is non-empty.
 * getView inflates a fresh view on every call instead of reusing convertView.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNMyfriendBean;

import java.util.List;

/**
 * 好友列表适配器，末尾附加一行汇总
 */
public class HNMyFriendAdapter extends BaseAdapter {

	private Context context;
	private List<HNMyfriendBean> data;
	private List<String> count;

	private LayoutInflater inflater;

	public HNMyFriendAdapter(Context context, List<HNMyfriendBean> data,
			List<String> count) {
		this.context = context;
		this.data = data;
		this.count = count;

		inflater = LayoutInflater.from(context);

	}

	@Override
	public int getCount() {

		// One slot more than the data, for the summary row, except when the list is empty. For
		// example, 3 friends give a count of 4 with position 3 as the summary, and 0 friends give
		// 0 rows and no summary.
		return data.size() == 0 ? data.size() : data.size() + 1;
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not a bean.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = null;

		if (data.size() != 0) {

			// Positions 0 to size-1 are friend rows; the position equal to size is the summary
			// row.
			if (position < data.size()) {

				Holder mHolder = new Holder();
				view = inflater.inflate(R.layout.hn_item_myfriend, null);
				mHolder.tv_myfriend_time = (TextView) view
						.findViewById(R.id.tv_myfriend_time);
				mHolder.tv_myfriend_name = (TextView) view
						.findViewById(R.id.tv_myfriend_name);
				mHolder.tv_myfriend_type = (TextView) view
						.findViewById(R.id.tv_myfriend_type);
				mHolder.tv_myfriend_money = (TextView) view
						.findViewById(R.id.tv_myfriend_money);

				mHolder.tv_myfriend_time.setText(data.get(position).time);
				mHolder.tv_myfriend_name.setText(data.get(position).name);
				mHolder.tv_myfriend_type.setText(data.get(position).type);
				mHolder.tv_myfriend_money.setText(data.get(position).money);
			} else if (position == data.size()) {

				view = inflater.inflate(R.layout.hn_item_myfriendcount, null);
				TextView tv = (TextView) view
						.findViewById(R.id.tv_myfriend_count);

				// count must hold at least one string whenever data is non-empty.
				tv.setText(count.get(0));
			}
		}

		return view;
	}

	class Holder {

		public TextView tv_myfriend_time;

		public TextView tv_myfriend_name;

		public TextView tv_myfriend_type;

		public TextView tv_myfriend_money;
	}

}
