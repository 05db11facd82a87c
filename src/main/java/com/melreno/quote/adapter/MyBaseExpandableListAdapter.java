/*
 * Feeds an expandable list of stock groups: group titles come from parentData and each group's
 * children from the Stock list at the same index in childData. Child rows show name, code, price
 * and, depending on the group, either a signed change rate or the getZhenf value. Group rows show
 * the title, an expand arrow and an image that opens StockTableActivity for that group, passing
 * the status kept by setStatus. Rows and headers are recycled through ViewHolders stored as view
 * tags.
 */
package com.melreno.quote.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melreno.quote.app.R;
import com.melreno.quote.bean.Stock;
import com.melreno.quote.ui.fragment.home.StockTableActivity;
import com.melreno.quote.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyBaseExpandableListAdapter extends BaseExpandableListAdapter {
	private Activity mContext;
	private LayoutInflater inflater;
	private LayoutInflater inflater1;
	private ArrayList<String> parentData;
	/**
	 * Must hold a list for every group index below parentData's size, since getChildrenCount and
	 * getChildView index it by group position.
	 */
	private ArrayList<List<Stock>> childData;
	/**
	 * Read when a group image is clicked, not when the header is bound, so a later setStatus call
	 * also affects listeners already attached.
	 */
	private int stauts;
	/**
	 * 
	 * @param mContext
	 * @param parentData:组控制器名称
	 * @param childData:子项数据
	 */
	public MyBaseExpandableListAdapter(Activity mContext,ArrayList<String> parentData,ArrayList<List<Stock>> childData) {
		this.mContext=mContext;
	    this.inflater = LayoutInflater.from(mContext);
	    this.inflater1 = LayoutInflater.from(mContext);
		this.parentData=parentData;
		this.childData=childData;
	}
	/*-------------------自定义的ViewHolder定义 begin ------------------*/
	public class ParentViewHolder 
	{ 
		/*父项控件ImageView,TextView */ 
		public ImageView arrowImage,imageView;
		public TextView textView; 
	} 
	public class ChildViewHolder 
	{ 
		/*子项控件TextView */ 
		public TextView textview,textViewCode,textViewPrice,textViewPer; 
	} 
	/*-------------------自定义的ViewHolder定义 end ------------------*/
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childPosition; 
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		
		// Inflating with a null parent means the root layout parameters in expandable_list_child
		// are not applied to the row.
		if (convertView == null)
		{ 
			/*明确声明子项控件textview 属于自定义的对象*/
			childViewHolder = new ChildViewHolder(); 
			convertView = inflater1.inflate(R.layout.expandable_list_child, null); 
			childViewHolder.textview = (TextView) convertView.findViewById(R.id.TextViewName);
			childViewHolder.textViewCode = (TextView) convertView.findViewById(R.id.TextViewCode);
			childViewHolder.textViewPrice = (TextView) convertView.findViewById(R.id.TextViewPrice);
			childViewHolder.textViewPer = (TextView) convertView.findViewById(R.id.TextViewPer);
			convertView.setTag(childViewHolder); 
		} else { 
			childViewHolder = (ChildViewHolder) convertView.getTag(); 
		} 
		// With an empty childData the row is returned without binding any text.
		if (childData!=null && childData.size()>0) {
			List<Stock> data=childData.get(groupPosition);
			Stock d=data.get(childPosition);
			/*子项控件textview 响应情况*/
			childViewHolder.textview.setText(d.getZqjc());
			childViewHolder.textViewCode.setText(d.getZqdm()); 
			childViewHolder.textViewPrice.setText(Utils.dataFormation(d.getZjcj(), 1)); 
			// Groups 0 and 1 show getZf as a percentage: 0.0123 becomes 1.23, is formatted by
			// Utils.dataFormation with 1 and shown with a leading + in red; a negative rate keeps
			// its own minus sign in green; exactly zero shows -- in black.
			if(groupPosition==0||groupPosition==1){
				double cha=d.getZf();
				if (cha>0) {
					childViewHolder.textViewPer.setTextColor(mContext.getResources().getColor(R.color.red));
					childViewHolder.textViewPer.setText("+"+Utils.dataFormation(d.getZf()*100, 1)+"%");
				}else if(cha<0){
					childViewHolder.textViewPer.setTextColor(mContext.getResources().getColor(R.color.green));
					childViewHolder.textViewPer.setText(Utils.dataFormation(d.getZf()*100, 1)+"%");
				}else{
					childViewHolder.textViewPer.setTextColor(mContext.getResources().getColor(R.color.font_black));
					childViewHolder.textViewPer.setText("--");
				}
			}else if(groupPosition==2){
				double hsl=d.getZhenf();
				childViewHolder.textViewPer.setTextColor(mContext.getResources().getColor(R.color.font_black));
				if(hsl!=0){
					childViewHolder.textViewPer.setText(Utils.dataFormation(d.getZhenf()*100, 1)+"%");
				}else{
					childViewHolder.textViewPer.setText("--");
				}
			}
		}
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// ArrayList.get throws IndexOutOfBoundsException when childData has no entry for this
		// group.
		List<Stock> data=childData.get(groupPosition);
		return data.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return "dd";
	}

	@Override
	public int getGroupCount() {
		return parentData.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		ParentViewHolder parentViewHolder; 
		if (convertView == null) { 
			parentViewHolder = new ParentViewHolder(); 
			convertView = inflater.inflate(R.layout.expandable_list_parent, null);
			/*设置组标题文本的布局参数*/
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 115,1); 
			/*获得组标题TextView对象*/
			parentViewHolder.textView = (TextView) convertView.findViewById(R.id.TextView01); 
			// The title gets a fill-parent width, a 115 pixel height and weight 1, applied only
			// when the header is first inflated.
			parentViewHolder.textView.setLayoutParams(lp); 
			parentViewHolder.imageView=(ImageView)convertView
					.findViewById(R.id.nav_image);
			parentViewHolder.arrowImage = (ImageView) convertView.findViewById(R.id.arrow_image);
			convertView.setTag(parentViewHolder); 
		} else { 
			parentViewHolder = (ParentViewHolder) convertView.getTag(); 
		} if (parentData!=null && parentData.size()>0) {
			/*设置组标题，点击图片进入该分类的股票列表*/
			parentViewHolder.textView.setText(parentData.get(groupPosition)); 
			// The listener is set again on every bind so a recycled header launches with its
			// current group position, which the anonymous class captures from the final parameter;
			// the extras are type, the group index, and status, the field's value at click time.
			parentViewHolder.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent=new Intent();
					intent.putExtra("type", groupPosition);
					intent.putExtra("status", stauts);
					intent.setClass(mContext, StockTableActivity.class);
					mContext.startActivity(intent);
				}
			});
			// The arrow image is reset on every bind because headers are recycled: arrow when
			// expanded, arrows when collapsed.
			if (isExpanded) { 
				/* 图片控件状态切换 */ 
				parentViewHolder.arrowImage.setImageResource(R.drawable.arrow);
			} else { 
				/* 图片控件状态切换 */ 
				parentViewHolder.arrowImage.setImageResource(R.drawable.arrows);
			} 
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child row is selectable, so child clicks reach the list's listeners.
		return true;
	}
	/**
	 * Call before the user taps a group image; the value is sent as the status extra.
	 */
	public void setStatus(int stauts){
		this.stauts=stauts;
	}
}
