/*
 * Implements the buy tab of a simulated trading panel, and it must sit inside an
 * HNTransactionPanelFragment because it casts getParentFragment() to that type. HNSearchStockUtil
 * reports a chosen stock, which fills the price, limit and five-level quote fields and sets
 * stockMarket and stockPrice. The chosen stock also triggers a canBuy request, whose answer fills
 * the buyable-share count. Pressing buy validates the form against that count and the suspension
 * flag, asks for confirmation, and then ordersBuy submits the order. On success the parent's
 * balance is updated and the hold list refreshes through the listener, so
 * setRefreshHoldListListener must be called before the tab becomes visible.
 */
package com.melreno.quote.ui.fragment.quotation;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melreno.quote.adapter.HNTransactionBusinessAdapter;
import com.melreno.quote.app.R;
import com.melreno.quote.bean.HNHoldStockBean;
import com.melreno.quote.bean.HNWebServiceParams;
import com.melreno.quote.bean.RealTime;
import com.melreno.quote.interfaces.OnRefreshHoldListListener;
import com.melreno.quote.net.HNWebServiceTask;
import com.melreno.quote.ui.activity.main.HNSearchActivity;
import com.melreno.quote.ui.fragment.base.BaseFragment;
import com.melreno.quote.ui.fragment.home.StockDetailActivity;
import com.melreno.quote.ui.view.HNCustomDialogView;
import com.melreno.quote.ui.view.HNKeyBoardPopupWindow;
import com.melreno.quote.util.HNPreferencesUtil;
import com.melreno.quote.util.HNSearchStockUtil;
import com.melreno.quote.util.HNTransactionAddAndSubtractUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HNTransactionBuyFragment extends BaseFragment implements View.OnClickListener {

	/**
	 * Created in setListenerAndInit; its callback is the single place that sets stockMarket and
	 * stockPrice and feeds live quotes into this screen.
	 */
	private HNSearchStockUtil searchstockUtil;
	/**
	 * Shared by reference with the adapter, so setHoldList replaces its contents in place rather
	 * than reassigning it.
	 */
	private List<HNHoldStockBean> list = new ArrayList<HNHoldStockBean>();
	private ListView lv_transaction_buy;
	private EditText et_transaction_buy_stockcode,et_transaction_buy_tradevolum,et_transaction_buy_price;
	private TextView tv_transaction_buy_limitdown,tv_transaction_buy_surgedlimit,tv_transaction_buy_account,tv_transaction_buy_stockname,tv_transaction_buy_nowprice;
	/**
	 * Index 0 holds level 1 and index 4 holds level 5; the same layout applies to all four quote
	 * arrays.
	 */
	private TextView [] tv_pricesell = new TextView[5];
	private TextView [] tv_pricebuy = new TextView[5];
	private TextView [] tv_numsell = new TextView[5];
	private TextView [] tv_numbuy = new TextView[5];
	private HNTransactionBusinessAdapter adapter;
	private Button btn_transaction_buy,btn_transaction_buy_add,btn_transaction_buy_subtract;
	private HNKeyBoardPopupWindow keyBoard;
	private HNCustomDialogView dialog;
	private DecimalFormat df;
	private String ename;
	private ImageView img_transaction_buy_del;
	private LinearLayout ll_buy_fragment;
	private HNTransactionPanelFragment fragment;
	private OnRefreshHoldListListener listener;
	private DecimalFormat df1;
	/**
	 * Stays null until a stock is picked through the search callback; ordersBuy and the keyboard's
	 * show hook both skip their work while it is null.
	 */
	private Short stockMarket;
	/**
	 * Copied from RealTime.getTp() on each quote refresh; a value of 1 makes buy() refuse the
	 * order.
	 */
	private int sftp;
	/**
	 * Price captured at the moment of selection, as text; it is sent as "lastp" and must be
	 * non-empty for ordersBuy to submit.
	 */
	private String stockPrice;
	private HNWebServiceTask mCanTradeTask;
	public String type;
	@Override
	public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
		// The order below matters: views are bound first, setListenerAndInit then creates
		// searchstockUtil, setData needs the ListView, and allAfter uses searchstockUtil.
		View view = inflater.inflate(R.layout.hn_fragment_transaction_buy, container,false);	
		intiViews(view);
		setListenerAndInit();
		setData();
		allAfter();	
		return view;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Lets the search helper release whatever it holds once the view is gone.
		searchstockUtil.onUtilDestroy();
	}
	
	private void allAfter(){
		if(searchstockUtil != null){
			searchstockUtil.initSearchFirstTime();
		}
		// Optional stock handed in through arguments; getArguments() must be non-null here. The
		// entry is nulled after use so a recreated view does not reapply it.
		HNHoldStockBean item = (HNHoldStockBean) getArguments()
				.getSerializable("key_init_item");
		if (item != null) {
			searchstockUtil.setStock(item);
			tv_transaction_buy_stockname.setText(item.getName());
			et_transaction_buy_stockcode.setText(item.getCode());
			getArguments().putSerializable("key_init_item", null);
		}
		
		et_transaction_buy_stockcode.requestFocus();
	}

	private void setData() {
		// Passed unchanged as the "ename" field of every submitted order.
		ename = getArguments().getString("ename_extra");
		// df always prints two decimals (3 gives "3.00"); df1 prints at most two and drops
		// trailing zeros (12.50 gives "12.5").
		df = new DecimalFormat("0.00");
		df1 = new DecimalFormat("0.##");
		adapter = new HNTransactionBusinessAdapter(getActivity(), list,new HNTransactionBusinessAdapter.OnButtonClickListener(){
			@Override
			public void onButtonClick(int id, int pos) {
				// pos indexes the shared list, so the row index and the list must stay in step.
				HNHoldStockBean item = list.get(pos);
				switch (id) {
				// Buy on a row fills this form; sell asks the parent to switch tabs with the same
				// item; the third action opens the detail screen.
				case R.id.tv_transaction_item_buy:
					searchstockUtil.setStock(item);
					tv_transaction_buy_stockname.setText(item.getName());
					et_transaction_buy_stockcode.setText(item.getCode());
					break;
				case R.id.tv_transaction_item_sell:
					HNTransactionPanelFragment fragment = (HNTransactionPanelFragment) getParentFragment();
					fragment.changeTabAndInitStock(id,item);
					break;
				case R.id.tv_transaction_item_good:
					Intent intent = new Intent();
					intent.putExtra("stockCode", item.getCode());
					intent.putExtra("market", item.getMarket());
					intent.putExtra("stockname", item.getName());
					intent.putExtra("status", 1);
					intent.setClass(getActivity(), StockDetailActivity.class);
					startActivity(intent);
					break;
				}
			}
		});
		lv_transaction_buy.setAdapter(adapter);
	}

	private void intiViews(View view) {
		lv_transaction_buy = (ListView) view.findViewById(R.id.lv_transaction_buy);
		et_transaction_buy_stockcode = (EditText) view.findViewById(R.id.et_transaction_buy_stockcode);
		tv_transaction_buy_limitdown = (TextView) view.findViewById(R.id.tv_transaction_buy_limitdown);
		tv_transaction_buy_surgedlimit = (TextView) view.findViewById(R.id.tv_transaction_buy_surgedlimit);
		btn_transaction_buy = (Button) view.findViewById(R.id.btn_transaction_buy);
		tv_transaction_buy_account = (TextView) view.findViewById(R.id.tv_transaction_buy_account);
		et_transaction_buy_tradevolum = (EditText) view.findViewById(R.id.et_transaction_buy_tradevolum);
		btn_transaction_buy_subtract = (Button) view.findViewById(R.id.btn_transaction_buy_subtract);
		et_transaction_buy_price = (EditText) view.findViewById(R.id.et_transaction_buy_price);
		btn_transaction_buy_add = (Button) view.findViewById(R.id.btn_transaction_buy_add);
		tv_transaction_buy_stockname = (TextView) view.findViewById(R.id.tv_transaction_buy_stockname);
		img_transaction_buy_del = (ImageView) view.findViewById(R.id.img_transaction_buy_del);
		ll_buy_fragment = (LinearLayout) view.findViewById(R.id.ll_buy_fragment);
		tv_transaction_buy_nowprice = (TextView) view.findViewById(R.id.tv_transaction_buy_nowprice);
		// The popup keyboard edits only the volume field; its buyable limit comes later from
		// setHoldPos.
		keyBoard = new HNKeyBoardPopupWindow(getActivity(), et_transaction_buy_tradevolum,ll_buy_fragment);
		tv_pricesell[4] = (TextView) view.findViewById(R.id.tv_fiveprice_price_sell5);
		tv_pricesell[3] = (TextView) view.findViewById(R.id.tv_fiveprice_price_sell4);
		tv_pricesell[2] = (TextView) view.findViewById(R.id.tv_fiveprice_price_sell3);
		tv_pricesell[1] = (TextView) view.findViewById(R.id.tv_fiveprice_price_sell2);
		tv_pricesell[0] = (TextView) view.findViewById(R.id.tv_fiveprice_price_sell1);
	
		tv_pricebuy[4] = (TextView) view.findViewById(R.id.tv_fiveprice_price_buy5);
		tv_pricebuy[3] = (TextView) view.findViewById(R.id.tv_fiveprice_price_buy4);
		tv_pricebuy[2] = (TextView) view.findViewById(R.id.tv_fiveprice_price_buy3);
		tv_pricebuy[1] = (TextView) view.findViewById(R.id.tv_fiveprice_price_buy2);
		tv_pricebuy[0] = (TextView) view.findViewById(R.id.tv_fiveprice_price_buy1);
		
		tv_numsell[4] = (TextView) view.findViewById(R.id.tv_fiveprice_num_sell5);
		tv_numsell[3] = (TextView) view.findViewById(R.id.tv_fiveprice_num_sell4);
		tv_numsell[2] = (TextView) view.findViewById(R.id.tv_fiveprice_num_sell3);
		tv_numsell[1] = (TextView) view.findViewById(R.id.tv_fiveprice_num_sell2);
		tv_numsell[0] = (TextView) view.findViewById(R.id.tv_fiveprice_num_sell1);
	
		tv_numbuy[0] = (TextView) view.findViewById(R.id.tv_fiveprice_num_buy1);
		tv_numbuy[1] = (TextView) view.findViewById(R.id.tv_fiveprice_num_buy2);
		tv_numbuy[2] = (TextView) view.findViewById(R.id.tv_fiveprice_num_buy3);
		tv_numbuy[3] = (TextView) view.findViewById(R.id.tv_fiveprice_num_buy4);
		tv_numbuy[4] = (TextView) view.findViewById(R.id.tv_fiveprice_num_buy5);
		// Cached parent used by the order-success path to update the balance.
		fragment = (HNTransactionPanelFragment) getParentFragment();
	}

	private void setListenerAndInit() {
		searchstockUtil = new HNSearchStockUtil(getActivity(), mApp, 
				et_transaction_buy_stockcode,tv_transaction_buy_stockname, 
				img_transaction_buy_del, new HNSearchStockUtil.OnCallBack() {
			@Override
			public void onItemClick(float price, float hightTop,float lowBottom, Short market) {
				stockMarket = market;
				stockPrice = String.valueOf(price);
				et_transaction_buy_price.setText(price+"");
				tv_transaction_buy_nowprice.setText(price+"");
				tv_transaction_buy_limitdown.setText(lowBottom+"");
				tv_transaction_buy_surgedlimit.setText(hightTop+"");
				HNTransactionPanelFragment fragment = (HNTransactionPanelFragment) getParentFragment();
				fragment.refreshEname(0);
				// Runs after the price field is set, because the canBuy request reads the price
				// from that field.
				stockNumCanBuy(stockMarket);
			}
			
			@Override
			public void onStockNameIsEmpty() {
				setDateToDefault();
			}

			@Override
			public void onRefreshPrice(RealTime realTime) {
				sftp = realTime.getTp();
				// Rounds the last price to two decimals through format and parse, for example
				// 10.456 becomes 10.46; a zero last price falls back to the close.
				float price = Float.parseFloat(df.format(realTime.getLasted()));
				float close = realTime.getClose();
				if (price != 0) {
					tv_transaction_buy_nowprice.setText(price + "");
				} else {
					tv_transaction_buy_nowprice.setText(close + "");
				}

				// Each level is colored against the previous close: one color below it, another
				// above it, and neutral when equal or empty.
				setFivePrice(tv_pricesell[4], realTime.getSp5(),realTime.getClose());
				setFivePrice(tv_pricesell[3], realTime.getSp4(),realTime.getClose());
				setFivePrice(tv_pricesell[2], realTime.getSp3(),realTime.getClose());
				setFivePrice(tv_pricesell[1], realTime.getSp2(),realTime.getClose());
				setFivePrice(tv_pricesell[0], realTime.getSp1(),realTime.getClose());
				
				setFivePrice(tv_pricebuy[4], realTime.getBp5(),realTime.getClose());
				setFivePrice(tv_pricebuy[3], realTime.getBp4(),realTime.getClose());
				setFivePrice(tv_pricebuy[2], realTime.getBp3(),realTime.getClose());
				setFivePrice(tv_pricebuy[1], realTime.getBp2(),realTime.getClose());
				setFivePrice(tv_pricebuy[0], realTime.getBp1(),realTime.getClose());
				
				// Level volumes are divided by 100 before display.
				setFivePrcieNum(tv_numsell[4], realTime.getSs5() / 100);
				setFivePrcieNum(tv_numsell[3], realTime.getSs4() / 100);
				setFivePrcieNum(tv_numsell[2], realTime.getSs3() / 100);
				setFivePrcieNum(tv_numsell[1], realTime.getSs2() / 100);
				setFivePrcieNum(tv_numsell[0], realTime.getSs1() / 100);
				
				setFivePrcieNum(tv_numbuy[0], realTime.getBs1() / 100);
				setFivePrcieNum(tv_numbuy[1], realTime.getBs2() / 100);
				setFivePrcieNum(tv_numbuy[2], realTime.getBs3() / 100);
				setFivePrcieNum(tv_numbuy[3], realTime.getBs4() / 100);
				setFivePrcieNum(tv_numbuy[4], realTime.getBs5() / 100);
			}
		});
		
		et_transaction_buy_price.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,int count) {
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
						et_transaction_buy_price.setText(s);
						et_transaction_buy_price.setSelection(s.length());
					}
				}
				// substring(0) is the whole trimmed text, so only an input of exactly "." matches.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_transaction_buy_price.setText(s);
					et_transaction_buy_price.setSelection(2);
				}

				// A leading zero followed by anything other than a point keeps only the character
				// at index 1, so "012" becomes "1".
				if (s.toString().startsWith("0")&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_transaction_buy_price.setText(s.subSequence(1, 2));
						et_transaction_buy_price.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		}); 
		
		// Re-queries the buyable count each time the keyboard opens, so the limit tracks the
		// current price input.
		keyBoard.setOnPopWindowShowListener(new HNKeyBoardPopupWindow.OnPopWindowShowListener() {
			@Override
			public void onShow() {
				if(stockMarket != null){
					stockNumCanBuy(stockMarket);
				}
			}
		});
		
		et_transaction_buy_stockcode.setOnClickListener(this);
		btn_transaction_buy_add.setOnClickListener(this);
		btn_transaction_buy_subtract.setOnClickListener(this);
		btn_transaction_buy.setOnClickListener(this);
	}
	
	private void setFivePrice(TextView view ,float price,float close) {
		// A zero price marks an empty level and shows "-" in the neutral color.
		if (price == 0) {
			view.setText("-");
			view.setTextColor(0xFFE4E4E4);
		} else {
			if (price < close) {
				view.setTextColor(0xFF00E738);
			} else if (price > close ) {
				view.setTextColor(0xFFEC394F);
			} else {
				view.setTextColor(0xFFE4E4E4);
			}
			view.setText(df.format(price));
		}
	}
	
	
	private void setFivePrcieNum(TextView view,long num){
		// Zero shows "-". Above 100000 the value is shown in units of ten thousand with the "万"
		// suffix, so 123456 gives "12.35万", while exactly 100000 prints in full.
		if(num == 0){
			view.setText("-");
		}else{
			if(num > 100000){
				view.setText(df1.format(num / 10000.0f)+"万");
			}else{
				view.setText(num+"");
			}
		}
	}
	
	/**
	 * Resetting the account field to "0" means buy() rejects any positive volume until a new
	 * canBuy answer arrives.
	 */
	public void setDateToDefault(){
		tv_transaction_buy_stockname.setText("");
		et_transaction_buy_price.setText("");
		tv_transaction_buy_limitdown.setText("--");
		tv_transaction_buy_surgedlimit.setText("--");
		et_transaction_buy_tradevolum.setText("");
		tv_transaction_buy_account.setText("0");
		tv_transaction_buy_nowprice.setText("--");
		
		for(int i = 0 ; i < tv_pricesell.length ; i ++){
			tv_pricesell[i].setText("-");
		}
		
		for(int i = 0 ; i < tv_pricebuy.length ; i ++){
			tv_pricebuy[i].setText("-");
		}
		
		for(int i = 0 ; i < tv_numsell.length ; i ++){
			tv_numsell[i].setText("-");
		}
		
		for(int i = 0 ; i < tv_numbuy.length ; i ++){
			tv_numbuy[i].setText("-");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_transaction_buy_stockcode:
			Intent intent = new Intent(getActivity(), HNSearchActivity.class);
			// Started from the parent with request code 1, so the search result is delivered to
			// the parent fragment, not here.
			getParentFragment().startActivityForResult(intent, 1);
			break;
		case R.id.btn_transaction_buy_subtract:
			// The add and subtract buttons change the price field, not the volume.
			HNTransactionAddAndSubtractUtil.substract(et_transaction_buy_price);
			break;
		case R.id.btn_transaction_buy_add:
			HNTransactionAddAndSubtractUtil.add(et_transaction_buy_price);
			break;
		case R.id.btn_transaction_buy:
			buy();
			break;
		}
	}
	
	private void buy(){
		// Checks run in this order: stock chosen, volume entered, volume non-zero, price entered,
		// volume a multiple of 100, then the limits below.
		if (tv_transaction_buy_stockname.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "请选择股票", Toast.LENGTH_SHORT).show();
			return;
		} 
		
		if (et_transaction_buy_tradevolum.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "请输入买入数量", Toast.LENGTH_SHORT).show();
			return;
		}
		
		int count = Integer.parseInt(et_transaction_buy_tradevolum.getText().toString());
		if(count == 0){
			Toast.makeText(getActivity(), "买入数量不得为0", Toast.LENGTH_SHORT).show();
			return;
		}
		
		String price = et_transaction_buy_price.getText().toString();
		if (price.equals("") || price.equals("0") || price.equals(".")) {
			Toast.makeText(getActivity(), "请输入买入价格", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Whole lots only: 250 is rejected and 300 passes.
		if(count % 100 != 0){
			Toast.makeText(getActivity(), "无效股数，请输入100的倍数", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The account field holds the last canBuy result as text; with 200 there, a volume of 300
		// is refused.
		int countCanBuy = Integer.parseInt(tv_transaction_buy_account.getText().toString());
		if (Integer.parseInt(et_transaction_buy_tradevolum.getText().toString()) > countCanBuy) {
			Toast.makeText(getActivity(), "买入数量不得大于" + countCanBuy + "股",
					Toast.LENGTH_SHORT).show();
		} else if(sftp == 1){
			Toast.makeText(getActivity(), "此股票已停牌，无法买入，谢谢", Toast.LENGTH_SHORT).show();
		} else {
			String content = "你确定买入" + et_transaction_buy_stockcode.getText().toString()
					+ tv_transaction_buy_stockname.getText().toString()
					+ "，数量" + et_transaction_buy_tradevolum.getText().toString()
					+ "股，买入价格" + et_transaction_buy_price.getText().toString()
					+ "元吗？";
			// The order is sent only from the confirm button; closing the dialog any other way
			// sends nothing.
			dialog = new HNCustomDialogView(getActivity(), "确认买入", content, null, true, 1);
			dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener(){
				@Override
				public void clickAffirmButton() {
					dialog.dismiss();
					ordersBuy();
				}
			});
			dialog.show();
		}
	}
	
	public void ordersBuy() {
		// Returns without any message when no stock was chosen through the search callback, since
		// both values come only from onItemClick.
		if(stockMarket == null || stockPrice == null || stockPrice.equals("")){
			return ;
		}
			
		HNWebServiceParams params = new HNWebServiceParams();
		// Request fields: "direct" and "type" are fixed at "1" for this buy screen, and the price
		// and volume are read from the form at send time.
		params.setNewMicroAgeUrl("/rest/mimic/trade/submit");
		// HTML escaping is disabled so characters such as '=' or '<' in values stay literal and
		// are not written as unicode escapes.
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		map.put("ename", ename);
		map.put("market", stockMarket+"");
		map.put("symbol", et_transaction_buy_stockcode.getText().toString());
		map.put("direct", "1");
		map.put("type", "1");
		map.put("price", et_transaction_buy_price.getText().toString());
		map.put("vol", et_transaction_buy_tradevolum.getText().toString());
		map.put("lastp", stockPrice);
		
		params.jsonDatas = gson.toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				JSONObject jsonObject = JSONObject.parseObject(result);
				HNCustomDialogView dialog1;
				// Code 0 means success. The parent's balance is set from data.remain_money, and
				// the success dialog's confirm refreshes holdings and clears the form. Any other
				// code shows the server's "msg" in a plain dialog.
				if(jsonObject.getIntValue("code") == 0){
					JSONObject jsonData = jsonObject.getJSONObject("data");
					fragment.setBalance(jsonData.getString("remain_money"));
					 dialog1 = new HNCustomDialogView(getActivity(), "温馨提示", "委托成功",null,false, 1);
					 dialog1.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener(){
						@Override
						public void clickAffirmButton() {
							listener.refreshHoldList();
							et_transaction_buy_stockcode.setText("");
							setDateToDefault();
						}
					 });
				}else{
					String msg = jsonObject.getString("msg");
					 dialog1 = new HNCustomDialogView(getActivity(), "温馨提示", msg,null,false, 1);
				}

				dialog1.show();
			}
		};

		new HNWebServiceTask(getActivity()).executeProxy(params);
	}
	
	/**
	 * Asks the server how many shares the user can buy for this symbol and market at the price in
	 * the field. On code 0, "data" must parse as an int; it fills the account field and becomes
	 * the keyboard's limit.
	 */
	private void stockNumCanBuy(int market){
		HNWebServiceParams params = new HNWebServiceParams();
		params.setNewMicroAgeUrl("/rest/mimic/matching/entrust/canBuy");
		Gson gson = new GsonBuilder().disableHtmlEscaping().create();
		Map<String, String> map = new HashMap<String, String>();
		map.put("customer_no", HNPreferencesUtil.getUserId());
		map.put("symbol", et_transaction_buy_stockcode.getText().toString());
		map.put("market", market+"");
		map.put("price", et_transaction_buy_price.getText().toString());
		params.jsonDatas = gson.toJson(map);
		params.listener = new HNWebServiceTask.OnResultListener() {
			@Override
			public void onGetResult(String result) {
				JSONObject jsonObject = JSONObject.parseObject(result);
				int code = jsonObject.getIntValue("code");
				if(code == 0){
					String data = jsonObject.getString("data");
					tv_transaction_buy_account.setText(data);
					keyBoard.setHoldPos(Integer.parseInt(data));
				}else{
					String msg = jsonObject.getString("msg");
					new HNCustomDialogView(getActivity(), "温馨提示", msg,null,false, 1).show();
				}
			}
		};
		new HNWebServiceTask(getActivity()).executeProxy(params);
		
	}
	
	/**
	 * Copies the given entries into the adapter's list and redraws; passing the same list object
	 * would clear it before copying.
	 */
	public void setHoldList(List<HNHoldStockBean> list){
		this.list.clear();
		this.list.addAll(list);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Must be set before onVisible runs and before an order succeeds, since both call it without a
	 * null check.
	 */
	public void setRefreshHoldListListener(OnRefreshHoldListListener listener){
		this.listener = listener;
	}

	@Override
	protected void onVisible() {
		listener.refreshHoldList();
		if(keyBoard != null){
			keyBoard.initFirstVisibel();
		}
	}

	@Override
	protected void onInvisible() {
		// The stock-code field is used as a sign that the views exist. Clicking the delete icon
		// runs the handler that searchstockUtil attached to it, which resets the selection when
		// the tab is hidden.
		if(et_transaction_buy_stockcode != null){
			img_transaction_buy_del.performClick();
		}
	}
	/**
	 * Same effect as the argument path in allAfter, but nothing is cleared; a null item is
	 * ignored.
	 */
	public void setInitStock(HNHoldStockBean item){
		if(item != null){
			searchstockUtil.setStock(item);
			tv_transaction_buy_stockname.setText(item.getName());
			et_transaction_buy_stockcode.setText(item.getCode());
		}
	}
}
