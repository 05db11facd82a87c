/*
 * Binds a list of red-envelope entries to rows in which at most one entry is selected, and reports
 * the selection to the caller as a price change. Selection lives in checkedList, which holds the
 * chosen bean itself rather than its index. A row click toggles the row's checkbox, and the
 * checkbox listener then rebuilds checkedList and calls onChangeListener. When a box is checked,
 * the listener is given the negated money sum of the selection. When nothing is selected, it is
 * given 0.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNMyPocketBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付下单页面
 *
 */
public class HNRedEnvelopesPayAdapter extends BaseAdapter {
	/**
	 * Receives each selection change. The constructor sets it and the click handlers call it
	 * without a null check, so it must be non-null.
	 */
	protected OnChangeListener onChangeListener;
	private LayoutInflater inflater;
	/**
	 * Holder of the row most recently bound. getView overwrites it on every call.
	 */
	Holder mHolder;

	private List<HNMyPocketBean> list;
	/**
	 * Selected envelopes. The checked handler clears the list before adding one, so it holds zero
	 * or one entry.
	 */
	public List<HNMyPocketBean> checkedList = new ArrayList<HNMyPocketBean>();

	public HNRedEnvelopesPayAdapter(Context context, List<HNMyPocketBean> list,
			OnChangeListener onChangeListener) {
		inflater = LayoutInflater.from(context);
		this.list = list;
		this.onChangeListener = onChangeListener;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated and its views are looked up once, then cached in the tag. A
		// recycled row reuses the cached holder.
		if (convertView == null) {
			mHolder = new Holder();
			convertView = inflater.inflate(R.layout.hn_item_red_envelopes, null);

			mHolder.cb_redenvelopes = (CheckBox) convertView
					.findViewById(R.id.cb_redenvelopes);
			mHolder.tv_envelopename = (TextView) convertView
					.findViewById(R.id.tv_envelopename);
			mHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			mHolder.ll_myenvelope = (LinearLayout) convertView
					.findViewById(R.id.ll_myenvelope);
			mHolder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_money);

			convertView.setTag(mHolder);
		} else {
			mHolder = (Holder) convertView.getTag();
		}
		// The row position travels on the checkbox tag so that the shared listener can find which
		// entry it belongs to.
		mHolder.cb_redenvelopes.setTag(position);
		// The checkbox is shown only for the selected entry. INVISIBLE, unlike GONE, keeps its
		// space in the layout.
		if (checkedList.contains(list.get(position))) {
			mHolder.cb_redenvelopes.setChecked(true);
			mHolder.cb_redenvelopes.setVisibility(View.VISIBLE);

		} else {
			mHolder.cb_redenvelopes.setChecked(false);
			mHolder.cb_redenvelopes.setVisibility(View.INVISIBLE);
		}
		mHolder.ll_myenvelope.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finds the checkbox by walking the layout: the RelativeLayout at child 0, then
				// its child 1. This depends on the view order in hn_item_red_envelopes.
				LinearLayout ll = (LinearLayout) v;
				RelativeLayout rl = (RelativeLayout) ll.getChildAt(0);
				CheckBox cb = (CheckBox) rl.getChildAt(1);
				cb.setChecked(!cb.isChecked());
				// Unchecking clears the selection here and reports 0, because the checked handler
				// only adds entries and never removes them.
				if (!cb.isChecked()) {

					checkedList.clear();
					onChangeListener.onChange(0);
				}
			}
		});
		mHolder.cb_redenvelopes
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int pos = (Integer) buttonView.getTag();
						// Checking gives single selection: the previous choice is dropped before
						// this entry is added.
						if (isChecked) {
							checkedList.clear();
							checkedList.add(list.get(pos));

						}

						// Redraws the rows so that the visibility of the other rows' checkboxes
						// matches the new selection.
						notifyDataSetChanged();
						if (checkedList.size() != 0) {
							// Parses each money string and reports the negated total. For example,
							// a selected entry with money "5" gives onChange(-5.0).
							float sum = 0;
							for (HNMyPocketBean b : checkedList) {
								sum += Float.parseFloat(b.getMoney());
							}
							onChangeListener.onChange(-sum);
						} else {
							onChangeListener.onChange(0);
						}
					}
				});

		mHolder.tv_envelopename.setText(list.get(position).name);
		mHolder.tv_date.setText(list.get(position).deadline);
		mHolder.tv_money.setText(list.get(position).money);

		return convertView;
	}

	class Holder {
		CheckBox cb_redenvelopes; // 红包选择框
		TextView tv_envelopename; // 红包名
		TextView tv_date; // 有效期
		LinearLayout ll_myenvelope;
		TextView tv_money; // 金额
	}

	public interface OnChangeListener {
		void onChange(float dy);
	}
}
