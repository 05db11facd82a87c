/*
 * Lays out a list of sections, each with a title and a nested ListView of that section's entries.
 * getView reuses a recycled section through its ViewHolder, sets the item's title and gives the
 * nested list a new HNSumRankAdapter in MODE_WEEK_PER mode over item.list.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNUserRankItemBean;

import java.util.List;

public class HNWeekRankAdapter extends BaseAdapter {
	public static final int MODE_WEEK_PER = 1;// 收益番数 展示每周涨幅情况 列表头部。(转改用)
	public static final int MODE_FINAL_INCOME = 2;// 最终收益率
	private int mode;

	List<HNUserRankItemBean> mUserWeekItemList;
	private Context mContext;

	public HNWeekRankAdapter(Context context,
			List<HNUserRankItemBean> items) {
		mContext = context;
		mUserWeekItemList = items;
	}

	@Override
	public int getCount() {
		return mUserWeekItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return mUserWeekItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		HNUserRankItemBean item = (HNUserRankItemBean) getItem(position);
		// A recycled section keeps its ViewHolder as its tag, so the views are looked up only when
		// a section is first inflated.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.hn_fragment_ranklist3, parent, false);
			holder.mTvTitle = (TextView) convertView
					.findViewById(R.id.mTvTitle);
			holder.mLvRank = (ListView) convertView.findViewById(R.id.mLvRank);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTvTitle.setText(item.title);
		// A new HNSumRankAdapter is built on every bind, recycled sections included, so the nested
		// list shows the current item's entries rather than those of the section the view held
		// before.
		holder.mLvRank.setAdapter(new HNSumRankAdapter(mContext,
				MODE_WEEK_PER, item.list));

		return convertView;
	}

	/**
	 * Sets the Paint's fake-bold flag; true colours the text list_group_text, false
	 * custom_dark_gray.
	 */
	private void setTxtFake(TextView tv, boolean isfake) {
		tv.getPaint().setFakeBoldText(isfake);
		if (!isfake) {
			tv.setTextColor(mContext.getResources().getColor(
					R.color.custom_dark_gray));
		} else {
			tv.setTextColor(mContext.getResources().getColor(
					R.color.list_group_text));
		}
	}

	class ViewHolder {
		TextView mTvTitle;// 标题
		ListView mLvRank;// 内容
	}
}
