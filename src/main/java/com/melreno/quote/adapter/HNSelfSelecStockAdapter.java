/*
 * Shows a watch-list of stocks with a toggled delete mode, and collects the entries marked for
 * deletion. In normal mode, a row tap opens StockDetailActivity for that stock. In delete mode
 * (isDel), each row shows a checkbox and a tap toggles it. The checkbox listener adds or removes
 * the row's bean in delPositions, which the caller reads through getDelPositions and resets with
 * setDelPositionsClear. Each row also compares the current price with the price when the stock was
 * watched, and shows a rise or fall icon.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNSelfSelectStockInfo;
import com.melreno.quote.ui.fragment.home.StockDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 自选股Adapter
 * 
 */
public class HNSelfSelecStockAdapter extends BaseAdapter {

	private Context context;
	private List<HNSelfSelectStockInfo> list;
	/**
	 * True while delete mode is on. It decides both checkbox visibility and what a row tap does.
	 */
	private boolean isDel;
	/**
	 * Passed through unchanged to StockDetailActivity as the "status" extra.
	 */
	private int status;
	/**
	 * Beans marked for deletion, not indexes. The add and remove checks keep each bean in the list
	 * at most once.
	 */
	private ArrayList<HNSelfSelectStockInfo> delPositions;

	public HNSelfSelecStockAdapter(Context context,
			List<HNSelfSelectStockInfo> list, int status) {
		this.list = list;
		this.context = context;
		this.isDel = false;
		this.status = status;
		delPositions = new ArrayList<HNSelfSelectStockInfo>();
	}

	/**
	 * Switching modes redraws every visible row so that checkbox visibility and the click
	 * behaviour update.
	 */
	public void setisDel(boolean b) {
		this.isDel = b;
		notifyDataSetChanged();

	}

	public ArrayList<HNSelfSelectStockInfo> getDelPositions() {
		return delPositions;
	}

	/**
	 * Clears the marked beans without a redraw, so checkboxes still on screen keep their state
	 * until the next rebind.
	 */
	public void setDelPositionsClear() {
		this.delPositions.clear();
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
	public View getView(final int pos, View convertView, ViewGroup parent) {
		HNSelfSelectStockInfo item = (HNSelfSelectStockInfo) getItem(pos);
		ViewHolder viewholder;
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = View.inflate(context, R.layout.hn_item_selfselecstock,
					null);
			viewholder.mTvStockName = (TextView) convertView
					.findViewById(R.id.mTvStockName);
			viewholder.mTvStockId = (TextView) convertView
					.findViewById(R.id.mTvStockId);
			viewholder.mTvAttenPrice = (TextView) convertView
					.findViewById(R.id.mTvAttenPrice);
			viewholder.mTvNowPrice = (TextView) convertView
					.findViewById(R.id.mTvNowPrice);
			viewholder.mCbDel = (CheckBox) convertView
					.findViewById(R.id.mCbDel);
			viewholder.mLlSelfStock = (LinearLayout) convertView
					.findViewById(R.id.mLlSelfStock);
			viewholder.mImgIco = (ImageView) convertView
					.findViewById(R.id.mImgIco);
			viewholder.mTvAttenTime = (TextView) convertView
					.findViewById(R.id.mTvAttenTime);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}

		String stockname = item.name;
		String stockid = item.id;
		String attentime = item.attentime;
		// Both price strings must parse as floats. A non-numeric value throws
		// NumberFormatException while the row is being bound.
		float attenprice = Float.parseFloat(item.attenPrice);
		float nowprice = Float.parseFloat(item.nowPrice);

		// Stores the position on the checkbox so that the listener resolves the bean from its tag.
		viewholder.mCbDel.setTag(pos);
		if (delPositions.contains(list.get(pos))) {
			viewholder.mCbDel.setChecked(true);
		} else {
			viewholder.mCbDel.setChecked(false);
		}

		viewholder.mTvStockName.setText(stockname);
		viewholder.mTvStockId.setText(stockid);
		viewholder.mTvAttenPrice.setText(attenprice + "");
		viewholder.mTvNowPrice.setText(nowprice + "");
		viewholder.mTvAttenTime.setText(attentime);
		viewholder.mImgIco.getMeasuredWidth();

		// Picks the icon by comparing prices. Watched at 10.0 and now 9.5 shows the decrease icon;
		// now 10.5 shows the increase icon. Equal prices clear and hide the icon, but INVISIBLE
		// keeps its slot.
		if (nowprice < attenprice) {
			viewholder.mImgIco.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.hn_icon_decrease));
			viewholder.mImgIco.setVisibility(View.VISIBLE);
		} else if (nowprice > attenprice) {

			viewholder.mImgIco.setImageDrawable(context.getResources()
					.getDrawable(R.drawable.hn_icon_increase));
			viewholder.mImgIco.setVisibility(View.VISIBLE);
		} else {
			viewholder.mImgIco.setImageDrawable(null);
			viewholder.mImgIco.setVisibility(View.INVISIBLE);

		}
		viewholder.mCbDel
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						int pos = (Integer) buttonView.getTag();
						// Keeps delPositions in step with the box. The contains checks stop
						// duplicates and skip removing an absent bean.
						if (isChecked) {
							if (!delPositions.contains(list.get(pos)))
								delPositions.add(list.get(pos));
						} else {
							if (delPositions.contains(list.get(pos)))
								delPositions.remove(list.get(pos));
						}
					}
				});

		viewholder.mLlSelfStock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isDel) {
					// Toggles the checkbox found as child 0 of the row, which depends on the
					// hn_item_selfselecstock layout. The toggle goes through the checked listener
					// above.
					LinearLayout ll = (LinearLayout) v;
					CheckBox cb = (CheckBox) ll.getChildAt(0);
					cb.setChecked(!cb.isChecked());
				} else {
					HNSelfSelectStockInfo info = list.get(pos);
					Intent intent = new Intent();
					intent.putExtra("stockCode", info.id);
					// trade_market must be an integer string. Integer.parseInt throws on anything
					// else.
					intent.putExtra("market",
							Integer.parseInt(info.trade_market));
					intent.putExtra("stockname", info.name);
					intent.putExtra("status", status);
					intent.putExtra("type", info.type);
					intent.setClass(context, StockDetailActivity.class);
					context.startActivity(intent);
				}
			}
		});

		// Outside delete mode the box is hidden. Unchecking it runs the listener set above, which
		// drops this row's bean from delPositions.
		if (isDel) {
			viewholder.mCbDel.setVisibility(View.VISIBLE);
		} else {
			viewholder.mCbDel.setVisibility(View.GONE);
			viewholder.mCbDel.setChecked(false);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView mTvStockName;
		TextView mTvStockId;
		TextView mTvAttenPrice;
		TextView mTvNowPrice;
		CheckBox mCbDel;
		LinearLayout mLlSelfStock;
		ImageView mImgIco;
		TextView mTvAttenTime;
	}
}
