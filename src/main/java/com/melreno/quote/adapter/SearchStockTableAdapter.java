/*
 * Lists search results as rows with a name, code and add button, marking the rows already in the
 * locally stored watchlist and letting the user add the others. The constructor parses the stored
 * watchlist into code_market_array, and refreshMyStock parses it again; getView compares every row
 * against that array. A click sends the stock to the server. On success the stock is saved locally
 * and refreshMyStock runs, which redraws the rows so the new stock shows as added.
 */
package com.melreno.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNStockBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.StockPreference;

import java.util.HashMap;
import java.util.List;

public class SearchStockTableAdapter extends BaseAdapter
{

	private LayoutInflater mInflater;
	private List<HNStockBean> datas;
	private Context mContext;
	/**
	 * Parsed watchlist entries, each a "|"-separated record whose second and third fields are
	 * compared with a row's code and name. Stays null when nothing is stored.
	 */
	private String[] code_market_array;
	
	private View.OnClickListener onClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			final ImageButton button = (ImageButton) v;
			// The tag is the "market,code,name" string set in getView, so split fields 0, 1 and 2
			// are the market, code and name.
			final String tag_value = (String) button.getTag();
			if (tag_value != null) {
				String[] array = tag_value.split(",");
				final String market = array[0];
				final String stkcode = array[1];
				final String stcname = array[2];
				HNWebServiceParams params = new HNWebServiceParams();
		        params.setNewMicroAgeUrl("/rest/customer/stock/add");
				Gson gson = new GsonBuilder().disableHtmlEscaping().create();
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("customer_no", HNPreferencesUtil.getUserId());
				map.put("stock_code", stkcode);
				map.put("stock_name", stcname);
				map.put("stock_type", "1");
				map.put("trade_market", market);
				params.jsonDatas = gson.toJson(map);
		        params.listener = new HNWebServiceTask.OnResultListener()
		        {
					@Override
					public void onGetResult(String result)
					{
						int code = JSONObject.parseObject(result).getIntValue("code");
						// Only a server code of 0 leads to a local save. The added icon, the toast
						// and the refresh follow only when StockPreference.addMyStock also returns
						// true.
						if (code == 0) {
							boolean res = StockPreference.addMyStock(market, stkcode, stcname, mContext);
							if (res) {
								button.setImageResource(R.drawable.searchbox_portfolio_added);
								Toast.makeText(mContext, "自选股添加成功！", Toast.LENGTH_LONG).show();
								refreshMyStock();
							}
						}
						else {
							final HNCustomDialogView dialog = new HNCustomDialogView(mContext, "添加失败", "自选股添加失败", null, false, 1);
							dialog.show();
						}
					}
				};
		        new HNWebServiceTask(mContext).executeProxy(params);	
			}
		}
	};

	public SearchStockTableAdapter(Context context, List<HNStockBean> datas)
	{
		this.mInflater = LayoutInflater.from(context);
		this.datas = datas;
		this.mContext = context;
		String result = StockPreference.getMyStock(mContext);
		if (result != null && !result.equals("")) {
			// The last character is dropped before splitting, so a stored "a|b|c,d|e|f," yields
			// the two entries "a|b|c" and "d|e|f".
			result = result.substring(0, result.length() - 1);
			if (result != null && !result.equals("")) {
				code_market_array = result.split(",");
			}
		}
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
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		HNStockBean stock = (HNStockBean) datas.get(position);
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.search_stock_table_item, null);
		TextView localTextView1 = (TextView) convertView.findViewById(R.id.TextViewName);
		TextView localTextView2 = (TextView) convertView.findViewById(R.id.TextViewCode);
		ImageButton add = (ImageButton) convertView.findViewById(R.id.add);
		if (datas != null && datas.size() > 0)
		{
			localTextView1.setText(stock.getName());
			localTextView2.setText(stock.getCode());
			// The icon and listener are reset on every row before matching, because a recycled
			// convertView may still show the added state of another stock.
			add.setImageResource(R.drawable.searchbox_portfolio_add);
			add.setOnClickListener(onClickListener);
			String value = stock.getMarket() + "," + stock.getCode() + "," + stock.getName();
			add.setTag(value);
			if (code_market_array != null && code_market_array.length > 0) {
				for (int i = 0; i < code_market_array.length; ++i) {
					String code_market_item = code_market_array[i];
					if (code_market_item != null) {
						String[] array = code_market_item.split("\\|");
						if (array != null && array.length > 0) {
							String stkcode = array[1];
							String stkname = array[2];
							// A row counts as added only when both its code and its name equal a
							// stored entry's. A matched row loses its click listener, so it cannot
							// be added a second time.
							if (stkcode != null && stkcode.equals(stock.getCode()) && stkname != null && stkname.equals(stock.getName())) {
								add.setImageResource(R.drawable.searchbox_portfolio_added);
								add.setOnClickListener(null);
							}
						}
					}
				}
			}
		}
		return convertView;
	}
	
	/**
	 * Called after a successful add so the new entry is parsed and notifyDataSetChanged redraws
	 * the visible rows against it.
	 */
	public void refreshMyStock() {
		String result = StockPreference.getMyStock(mContext);
		if (result != null && !result.equals("")) {
			result = result.substring(0, result.length() - 1);
			if (result != null && !result.equals("")) {
				code_market_array = result.split(",");
			}
		}
		this.notifyDataSetChanged();
	}
}
