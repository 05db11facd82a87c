/*
 * Shows one row per HNUserRankItemBean: the group's title and, below it, the group's users. On
 * each bind it builds a fresh HNUserRankNextAdapter over item.list and adds every view that
 * adapter produces into the row's LinearLayout. All user rows of a visible group therefore exist
 * at once, and none of them is recycled.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNUserRankItemBean;

import java.util.List;

/**
 * Prize rank list: one row per group (初赛, 中级赛, 决赛 ...), its title above the group's users,
 * each user row made by HNUserRankNextAdapter. The list is held, not copied.
 */
public class HNUserRankAdapter extends BaseAdapter {
	private Context context;
	private List<HNUserRankItemBean> list;
	/** 活动第N天, passed in by the prize fragment. */
	private int activityDay;

	public HNUserRankAdapter(Context context, List<HNUserRankItemBean> list) {
		this.context = context;
		this.list = list;
	}

	public void setActivityDay(int activityDay) {
		this.activityDay = activityDay;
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
		ViewHolder viewholder;
		HNUserRankItemBean item = (HNUserRankItemBean) getItem(position);
		if (convertView == null) {
			viewholder = new ViewHolder();
			// Inflating against the parent without attaching it gives the row layout params from
			// the list.
			convertView = LayoutInflater.from(context).inflate(R.layout.hn_item_userrank_group, parent, false);
			viewholder.tv_userrank_group_title = (TextView) convertView.findViewById(R.id.tv_userrank_group_title);
			viewholder.ll_userrank_group_list = (LinearLayout) convertView.findViewById(R.id.ll_userrank_group_list);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		viewholder.tv_userrank_group_title.setText(item.title);
		// The group's users are laid out as plain rows, so the outer list scrolls them all.
		viewholder.ll_userrank_group_list.removeAllViews();
		// The removeAllViews call above matters because a recycled row still holds the previous
		// group's user rows. A new child adapter is made per bind, and its views are requested
		// with a null convertView, so every user row is inflated afresh.
		HNUserRankNextAdapter next = new HNUserRankNextAdapter(context, item.list);
		// The loop count comes from the child adapter, so an empty item.list leaves only the
		// title.
		for (int i = 0; i < next.getCount(); i++) {
			viewholder.ll_userrank_group_list.addView(next.getView(i, null, viewholder.ll_userrank_group_list));
		}
		return convertView;
	}

	class ViewHolder {
		TextView tv_userrank_group_title;// 组标题
		LinearLayout ll_userrank_group_list;// 组内排名
	}
}
