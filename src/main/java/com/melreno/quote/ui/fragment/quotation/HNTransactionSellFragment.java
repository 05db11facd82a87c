/*
 * Sell-order screen: the user picks a stock, sees its five-level quote and how many shares can be
 * sold, enters price and volume, confirms, and an order is submitted over HNWebServiceTask. The
 * search helper is the hub: when the user selects a stock it stores the market and price, fills
 * the quote fields and asks the canSell endpoint for the sellable count. Live quote refreshes
 * arrive through the same helper. onSellClick checks the input against that count and the
 * suspension flag before ordersSell posts the order. Results go to the parent panel's balance and
 * to the hold-list listener, which must be set before the fragment becomes visible.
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

/**
 * 交易-卖出
 * 
 */
public class HNTransactionSellFragment extends BaseFragment implements
		View.OnClickListener {

	private EditText et_transaction_sell_stockcode, et_transaction_sell_price,
			et_transaction_sell_tradevolum;
	/**
	 * Two-decimal formatter for prices; it is also used to round the latest price before display.
	 */
	private DecimalFormat df;
	/**
	 * Formatter with at most two decimals, used only for the "万" (ten-thousands) volume display.
	 */
	private DecimalFormat df1;
	private TextView tv_transaction_sell_limitdown,
			tv_transaction_sell_stockname, tv_transaction_sell_surgedlimit,
			tv_transaction_sell_account, tv_transaction_sell_nowprice;
	private ImageView img_transaction_sell_del;
	private LinearLayout ll_sell_fragment;
	private Button btn_transaction_subtract, btn_transaction_add,
			btn_transaction_sell;
	private ListView lv_transaction_sell;
	private HNTransactionBusinessAdapter adapter;
	private TextView[] tv_pricesell = new TextView[5], tv_pricebuy = new TextView[5],
			tv_numsell = new TextView[5], tv_numbuy = new TextView[5];
	/**
	 * Backing list handed to the adapter by reference; setHoldList refills this same instance
	 * rather than replacing it.
	 */
	private List<HNHoldStockBean> list = new ArrayList<HNHoldStockBean>();
	private HNKeyBoardPopupWindow keyBoard;
	private HNCustomDialogView dialog;
	private HNSearchStockUtil searchstockUtil;
	/**
	 * Latest price captured when a stock is chosen in the search helper; ordersSell sends it as
	 * "lastp" and refuses to submit while it is null or empty.
	 */
	private String stockPrice;
	private String ename;
    private HNWebServiceTask mCanTradeTask;
    /**
     * Market of the chosen stock, set only in onItemClick; null until then, which makes ordersSell
     * return without sending anything.
     */
    private Short stockMarket;
    /**
     * Suspension flag from the last quote refresh; onSellClick blocks the order when it equals 1.
     */
    private int sftp;
    /**
     * Parent panel, cached in initViews so the order callback can update the balance.
     */
    private HNTransactionPanelFragment fragment;
    private OnRefreshHoldListListener listener;//用于刷新持仓列表
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The order matters: views must exist before listeners are bound, searchstockUtil is
		// created in setListenerAndInit, and allAfter relies on it.
		View view = inflater.inflate(R.layout.hn_fragment_transaction_sell, container,false);
		initViews(view);
		setListenerAndInit();
		setData();
		allAfter();
		return view;
	}
	
	private void allAfter(){
        if(searchstockUtil!=null){
            searchstockUtil.initSearchFirstTime();
        }

        // An optional stock passed in arguments pre-fills the form; it is cleared afterwards so a
        // recreated view does not apply it a second time.
        HNHoldStockBean item = (HNHoldStockBean) getArguments().getSerializable("key_init_item");
        if(item != null){
            searchstockUtil.setStock(item);
            tv_transaction_sell_stockname.setText(item.getName());
            et_transaction_sell_stockcode.setText(item.getCode());
            getArguments().putSerializable("key_init_item",null);
        }
        et_transaction_sell_stockcode.requestFocus();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
        // Lets the search helper release its resources together with the view it was bound to.
        searchstockUtil.onUtilDestroy();
	}

	private void setListenerAndInit() {
        // Requires arguments; a missing Bundle makes getArguments() null and this line throws.
        ename = getArguments().getString("ename_extra");
		df = new DecimalFormat("0.00");
		df1 = new DecimalFormat("0.##");
		// 初始化搜索股票工具类
        searchstockUtil = new HNSearchStockUtil(getActivity(), mApp, et_transaction_sell_stockcode, tv_transaction_sell_stockname, img_transaction_sell_del, new HNSearchStockUtil.OnCallBack() {
			@Override
			public void onItemClick(float price, float hightTop, float lowBottom, Short market) {
                // Selecting a stock seeds market, price, limit-down and limit-up, then queries the
                // sellable count with the same market.
                HNTransactionSellFragment.this.stockMarket=market;//搜索到的市场，用于提交委托
                HNTransactionSellFragment.this.stockPrice=price+"";
                et_transaction_sell_price.setText(price+"");
                tv_transaction_sell_nowprice.setText(price+"");
                tv_transaction_sell_limitdown.setText(lowBottom+"");
                tv_transaction_sell_surgedlimit.setText(hightTop+"");
				((HNTransactionPanelFragment)getParentFragment()).refreshEname(0);
				sellStock(market);
			}

			@Override
			public void onStockNameIsEmpty() {
				setDateToDefault();
			}

			@Override
			public void onRefreshPrice(RealTime returnClass) {
                sftp=returnClass.getTp();//判断是否停牌
				// The latest price is rounded to two decimals; a 0 result means no trade yet, so
				// the previous close is shown instead.
				float newprice = Float.parseFloat(df.format(returnClass
						.getLasted()));
				float close = returnClass.getClose();
				if(newprice!=0){
					tv_transaction_sell_nowprice.setText(newprice+"");
				}else{
					tv_transaction_sell_nowprice.setText(close+"");
				}
				// Index 0 is level 1 (best) and index 4 is level 5, for both sides; every level is
				// colored against the previous close.
				setFivePrice(tv_pricesell[4], returnClass.getSp5(),
						returnClass.getClose());
				setFivePrice(tv_pricesell[3], returnClass.getSp4(),
						returnClass.getClose());
				setFivePrice(tv_pricesell[2], returnClass.getSp3(),
						returnClass.getClose());
				setFivePrice(tv_pricesell[1], returnClass.getSp2(),
						returnClass.getClose());
				setFivePrice(tv_pricesell[0], returnClass.getSp1(),
						returnClass.getClose());
				setFivePrice(tv_pricebuy[4], returnClass.getBp5(),
						returnClass.getClose());
				setFivePrice(tv_pricebuy[3], returnClass.getBp4(),
						returnClass.getClose());
				setFivePrice(tv_pricebuy[2], returnClass.getBp3(),
						returnClass.getClose());
				setFivePrice(tv_pricebuy[1], returnClass.getBp2(),
						returnClass.getClose());
				setFivePrice(tv_pricebuy[0], returnClass.getBp1(),
						returnClass.getClose());
				// Quantities are divided by 100 before display, e.g. 25000 becomes 250.
				setFivePrcieNum(tv_numsell[4], returnClass.getSs5()/100);
				setFivePrcieNum(tv_numsell[3], returnClass.getSs4()/100);
				setFivePrcieNum(tv_numsell[2], returnClass.getSs3()/100);
				setFivePrcieNum(tv_numsell[1], returnClass.getSs2()/100);
				setFivePrcieNum(tv_numsell[0], returnClass.getSs1()/100);
				setFivePrcieNum(tv_numbuy[0], returnClass.getBs1()/100);
				setFivePrcieNum(tv_numbuy[1], returnClass.getBs2()/100);
				setFivePrcieNum(tv_numbuy[2], returnClass.getBs3()/100);
				setFivePrcieNum(tv_numbuy[3], returnClass.getBs4()/100);
				setFivePrcieNum(tv_numbuy[4], returnClass.getBs5()/100);
				
			}
		});
		
		// 限定只能输入小数点后两位
		et_transaction_sell_price.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Truncates input to two decimals: for "12.345", indexOf(".") is 2 and 6-1-2=3 >
				// 2, so the text becomes "12.34" and the cursor moves to the end.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						et_transaction_sell_price.setText(s);
						et_transaction_sell_price.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after it.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_transaction_sell_price.setText(s);
					et_transaction_sell_price.setSelection(2);
				}

				// A leading zero not followed by "." is dropped by keeping only the second
				// character, so "05" becomes "5"; setText fires this watcher again on the new
				// text.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_transaction_sell_price.setText(s.subSequence(1, 2));
						et_transaction_sell_price.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// The code field opens the search screen on click instead of relying only on typing.
		et_transaction_sell_stockcode.setOnClickListener(this);
		btn_transaction_subtract.setOnClickListener(this);
		btn_transaction_add.setOnClickListener(this);
		btn_transaction_sell.setOnClickListener(this);
	}

	/**
	 * Shows "-" in grey for an empty level (price 0); otherwise green below the close, red above
	 * it, grey when equal, with two decimals.
	 */
	private void setFivePrice(TextView pricesell, float price, float close) {
		if (price == 0) {
			pricesell.setText("-");
			pricesell.setTextColor(0xFFe4e4e4);
		} else {
			if(price<close){
				pricesell.setTextColor(0xFF00E738);
			}else if(price>close){
				pricesell.setTextColor(0xFFEC394F);
			}else{
				pricesell.setTextColor(0xFFe4e4e4);
			}
			pricesell.setText(df.format(price));
		}
	}

	/**
	 * Above 100000 the count is shown in units of 10000 with up to two decimals, e.g. 123456 gives
	 * "12.35万"; exactly 100000 still shows "100000", and 0 shows "-".
	 */
	private void setFivePrcieNum(TextView numsell, long snum) {
		if (snum == 0) {
			numsell.setText("-");
		} else if (snum > 100000) {
			numsell.setText(""+df1.format(snum / 10000f) + "万");
		} else {
			numsell.setText(""+snum);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.et_transaction_sell_stockcode:
			Intent intent = new Intent(getActivity(), HNSearchActivity.class);
			// Started from the parent fragment with request code 2, so the search result comes
			// back to the parent, not to this fragment.
			getParentFragment().startActivityForResult(intent, 2);
			break; 
		case R.id.btn_transaction_subtract:
			HNTransactionAddAndSubtractUtil.substract(et_transaction_sell_price);
			break;
		case R.id.btn_transaction_add:
			HNTransactionAddAndSubtractUtil.add(et_transaction_sell_price);
			break;
		case R.id.btn_transaction_sell:
			onSellClick();
			break;

		default:
			break;
		}
	}

    /**
     * Asks the canSell endpoint how many shares of the current symbol can be sold (direct "2"),
     * sending the displayed current price and the market chosen in the search helper.
     */
    private void sellStock(int market){
        HNWebServiceParams netParams = new HNWebServiceParams();
        netParams
                .setNewMicroAgeUrl("/rest/mimic/matching/entrust/canSell");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Map<String,String> map = new HashMap<String,String>();
        map.put("customer_no", HNPreferencesUtil.getUserId());
        map.put("ename", ename);
        map.put("symbol", et_transaction_sell_stockcode.getText().toString());
        map.put("market", market+"");
        map.put("direct", "2");
        map.put("price", tv_transaction_sell_nowprice.getText().toString());
        netParams.jsonDatas =gson.toJson(map);
        netParams.listener=new HNWebServiceTask.OnResultListener(){
            @Override
            public void onGetResult(String result) {
                JSONObject jason = JSONObject.parseObject(result);
                int code = jason.getIntValue("code");
                // On code 0, "data" is the sellable count; it is shown and passed to the volume
                // keyboard. A non-numeric value makes parseInt throw. Any other code shows the
                // server "msg" in a dialog.
                if (code==0){
                    String s = jason.getString("data");
                    tv_transaction_sell_account.setText(s);
                    keyBoard.setHoldPos(Integer.parseInt(s));
                }else{
                    String s = jason.getString("msg");
                    HNCustomDialogView dialog = new HNCustomDialogView(getActivity(), "温馨提示", s, null, false, 1);
                    dialog.show();
                }
            }
        };
        new HNWebServiceTask(getActivity()).executeProxy(new HNWebServiceParams[]{netParams});
    }


    // 执行卖出操作
	public void onSellClick() {
		// Checks run in order and each failure stops with a toast: stock chosen, volume present
		// and non-zero, price present, lot size, sellable count, suspension.
		if (tv_transaction_sell_stockname.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "请选择股票", Toast.LENGTH_SHORT).show();
			return;
		}
		if (et_transaction_sell_tradevolum.getText().toString().equals("")) {
			Toast.makeText(getActivity(), "请输入卖出数量", Toast.LENGTH_SHORT).show();
			return;
		}
        // Volume text is assumed numeric (the custom keyboard feeds it); other text would make
        // parseInt throw.
        int count = Integer.parseInt(et_transaction_sell_tradevolum.getText()
                .toString());
        if (count == 0) {
            Toast.makeText(getActivity(), "卖出数量不得为0", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
		String price = et_transaction_sell_price.getText().toString();
		// Only "", "0" and "." count as a missing price; values such as "0.0" pass this check.
		if (price.equals("") || price.equals("0") || price.equals(".")) {
			Toast.makeText(getActivity(), "请输入卖出价格", Toast.LENGTH_SHORT).show();
			return;
		}


        // Only counts above 100 must be multiples of 100: 50 passes, 150 is rejected, 200 passes.
        if (count > 100
                && count % 100 != 0) {
            Toast.makeText(getActivity(), "无效股数，请输入100的倍数",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // The limit is read from the displayed sellable count, which sellStock fills and
        // setDateToDefault resets to "0".
        int countCanSell = Integer.parseInt(tv_transaction_sell_account
                .getText().toString());
        if (Integer.parseInt(et_transaction_sell_tradevolum.getText()
                .toString()) > countCanSell) {
            Toast.makeText(getActivity(), "卖出数量不得大于" + countCanSell + "股",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        if (sftp==1){
            Toast.makeText(getActivity(), "此股票已停牌，无法卖出，谢谢", Toast.LENGTH_SHORT).show();
            return;
        }
        String mesage = "你确定卖出"+et_transaction_sell_stockcode.getText().toString()+ tv_transaction_sell_stockname.getText().toString()+"，数量"+et_transaction_sell_tradevolum.getText().toString() +"股，卖出价格"+et_transaction_sell_price.getText().toString()+"元吗？";
        // The order is submitted only from the confirm button of this dialog.
        dialog = new HNCustomDialogView(getActivity(), "确认卖出", mesage, null, true, 1);
        dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
            @Override
            public void clickAffirmButton() {
                dialog.dismiss();
                ordersSell();//此处是提交委托
            }
        });
        dialog.show();

	}

    private void ordersSell(){

        // Both values come only from a stock chosen through the search helper; a stock set by
        // setStock alone leaves them as they were.
        if ( stockMarket==null||stockPrice==null||stockPrice.equals("")){
            return;
        }

        HNWebServiceParams netParams = new HNWebServiceParams();
        netParams
                .setNewMicroAgeUrl("/rest/mimic/trade/submit");
        Gson gson = new GsonBuilder().disableHtmlEscaping().create();
        Map<String,String> map = new HashMap<String,String>();
        map.put("customer_no", HNPreferencesUtil.getUserId());
        map.put("ename", ename);
        map.put("market", stockMarket+"");
        map.put("symbol", et_transaction_sell_stockcode.getText().toString());
        map.put("direct", "2");//卖出
        // The order sends "type" "1" with the price and volume typed by the user, plus "lastp",
        // the price captured at selection.
        map.put("type","1");
        map.put("price", et_transaction_sell_price.getText().toString());
        map.put("vol", et_transaction_sell_tradevolum.getText().toString());
        map.put("lastp", stockPrice);
        netParams.jsonDatas =gson.toJson(map);
        netParams.listener=new HNWebServiceTask.OnResultListener(){
            @Override
            public void onGetResult(String result) {
                JSONObject jason = JSONObject.parseObject(result);
                int code=jason.getIntValue("code");
                HNCustomDialogView dialog = null;
                // On success the parent balance is updated from remain_money; closing the success
                // dialog refreshes holdings and clears the form, which requires the listener to be
                // set.
                if (code==0){
                    JSONObject data = jason.getJSONObject("data");
                  fragment.setBalance(data.getString("remain_money"));
                   dialog = new HNCustomDialogView(getActivity(), "温馨提示", "委托成功", null, false, 1);
                    dialog.setOnAffirmClickListener(new HNCustomDialogView.OnAffirmClickListener() {
                        @Override
                        public void clickAffirmButton() {
                            listener.refreshHoldList();
                            et_transaction_sell_stockcode.setText("");
                            setDateToDefault();
                        }
                    });


                }else{
                    String s = jason.getString("msg");
                  dialog = new HNCustomDialogView(getActivity(), "温馨提示", s, null, false, 1);
                }
                // Both branches assign the dialog, so it is never null here.
                dialog.show();
            }
        };
        new HNWebServiceTask(getActivity()).executeProxy(new HNWebServiceParams[]{netParams});
    }
    
	private void setData() {
        // Reads ename again, repeating what setListenerAndInit did.
        ename = getArguments().getString("ename_extra");
		adapter = new HNTransactionBusinessAdapter(getActivity(), list,
				new HNTransactionBusinessAdapter.OnButtonClickListener() {
					@Override
					public void onButtonClick(int id, int pos) {
						// pos indexes the shared list, so it must match the adapter's current
						// contents.
						HNHoldStockBean item = list.get(pos);
						switch (id) {
						case R.id.tv_transaction_item_buy:// 买入
                            ((HNTransactionPanelFragment)getParentFragment()).changeTabAndInitStock(id,item);
							break;
						case R.id.tv_transaction_item_sell:// 卖出
                            // Fills the stock directly on this form; market and price are set only
                            // if the search helper later calls onItemClick.
                            searchstockUtil.setStock(item);
                            tv_transaction_sell_stockname.setText(item.getName());
                            et_transaction_sell_stockcode.setText(item.getCode());
							break;
						case R.id.tv_transaction_item_good:// 股票详情
							Intent intent = new Intent();
							intent.putExtra("stockCode", item.getCode());
							intent.putExtra("market", item.getMarket());
							intent.putExtra("stockname", item.getName());
							// The detail screen receives the code, market and name, plus a fixed
							// status of 1.
							intent.putExtra("status", 1);
							intent.setClass(getActivity(),
									StockDetailActivity.class);
							startActivity(intent);

							break;
						}
					}
				});
		lv_transaction_sell.setAdapter(adapter);
	}

	private void initViews(View view) {
		et_transaction_sell_stockcode = (EditText) view
				.findViewById(R.id.et_transaction_sell_stockcode);
		tv_transaction_sell_limitdown = (TextView) view
				.findViewById(R.id.tv_transaction_sell_limitdown);
		tv_transaction_sell_surgedlimit = (TextView) view
				.findViewById(R.id.tv_transaction_sell_surgedlimit);
		et_transaction_sell_tradevolum = (EditText) view
				.findViewById(R.id.et_transaction_sell_tradevolum);
		tv_transaction_sell_account = (TextView) view
				.findViewById(R.id.tv_transaction_sell_account);
		btn_transaction_sell = (Button) view
				.findViewById(R.id.btn_transaction_sell);
		lv_transaction_sell = (ListView) view
				.findViewById(R.id.lv_transaction_sell);
		btn_transaction_subtract = (Button) view
				.findViewById(R.id.btn_transaction_subtract);
		et_transaction_sell_price = (EditText) view
				.findViewById(R.id.et_transaction_sell_price);
		btn_transaction_add = (Button) view
				.findViewById(R.id.btn_transaction_add);
		tv_transaction_sell_stockname = (TextView) view
				.findViewById(R.id.tv_transaction_sell_stockname);
		img_transaction_sell_del = (ImageView) view
				.findViewById(R.id.img_transaction_sell_del);
        ll_sell_fragment = (LinearLayout) view.findViewById(R.id.ll_sell_fragment);
		tv_transaction_sell_nowprice = (TextView) view
				.findViewById(R.id.tv_transaction_sell_nowprice);
		// The custom keyboard is tied to the volume field inside this layout; sellStock later
		// gives it the sellable count.
		keyBoard = new HNKeyBoardPopupWindow(getActivity(),
				et_transaction_sell_tradevolum, ll_sell_fragment);
        // Assumes the parent is always an HNTransactionPanelFragment; any other parent makes this
        // cast throw.
        fragment=(HNTransactionPanelFragment) getParentFragment();
		tv_pricesell[4] = (TextView) view
				.findViewById(R.id.tv_fiveprice_price_sell5);
		tv_pricesell[3] = (TextView) view
				.findViewById(R.id.tv_fiveprice_price_sell4);
		tv_pricesell[2] = (TextView) view
				.findViewById(R.id.tv_fiveprice_price_sell3);
		tv_pricesell[1] = (TextView) view
				.findViewById(R.id.tv_fiveprice_price_sell2);
		tv_pricesell[0] = (TextView) view
				.findViewById(R.id.tv_fiveprice_price_sell1);
		tv_pricebuy[4] = (TextView) view
				.findViewById(R.id.tv_fiveprice_price_buy5);
		tv_pricebuy[3] = (TextView) view
				.findViewById(R.id.tv_fiveprice_price_buy4);
		tv_pricebuy[2] = (TextView) view
				.findViewById(R.id.tv_fiveprice_price_buy3);
		tv_pricebuy[1] = (TextView) view
				.findViewById(R.id.tv_fiveprice_price_buy2);
		tv_pricebuy[0] = (TextView) view
				.findViewById(R.id.tv_fiveprice_price_buy1);
		tv_numsell[4] = (TextView) view
				.findViewById(R.id.tv_fiveprice_num_sell5);
		tv_numsell[3] = (TextView) view
				.findViewById(R.id.tv_fiveprice_num_sell4);
		tv_numsell[2] = (TextView) view
				.findViewById(R.id.tv_fiveprice_num_sell3);
		tv_numsell[1] = (TextView) view
				.findViewById(R.id.tv_fiveprice_num_sell2);
		tv_numsell[0] = (TextView) view
				.findViewById(R.id.tv_fiveprice_num_sell1);
		tv_numbuy[0] = (TextView) view
				.findViewById(R.id.tv_fiveprice_num_buy1);
		tv_numbuy[1] = (TextView) view
				.findViewById(R.id.tv_fiveprice_num_buy2);
		tv_numbuy[2] = (TextView) view
				.findViewById(R.id.tv_fiveprice_num_buy3);
		tv_numbuy[3] = (TextView) view
				.findViewById(R.id.tv_fiveprice_num_buy4);
		tv_numbuy[4] = (TextView) view
				.findViewById(R.id.tv_fiveprice_num_buy5);
	}

	/**
	 * Resets every display to its placeholder; the sellable count goes back to "0" so a later sell
	 * check can still parse it.
	 */
	public void setDateToDefault() {
		tv_transaction_sell_stockname.setText("");
		et_transaction_sell_price.setText("");
		tv_transaction_sell_limitdown.setText("--");
		tv_transaction_sell_surgedlimit.setText("--");
		et_transaction_sell_tradevolum.setText("");
		tv_transaction_sell_account.setText("0");
        tv_transaction_sell_nowprice.setText("--");
		for (int i = 0; i < tv_pricesell.length; i++) {
			tv_pricesell[i].setText("-");
		}
		for (int i = 0; i < tv_pricebuy.length; i++) {
			tv_pricebuy[i].setText("-");
		}
		for (int i = 0; i < tv_numsell.length; i++) {
			tv_numsell[i].setText("-");

		}
		for (int i = 0; i < tv_numbuy.length; i++) {
			tv_numbuy[i].setText("-");
		}
		
	}

	public void setHoldList(List<HNHoldStockBean> list2) {
        // Clears and refills the list instance the adapter was built with, so the adapter sees the
        // new rows after notifyDataSetChanged.
        list.clear();
		list.addAll(list2);
		adapter.notifyDataSetChanged();
	}

    public void setRefreshHoldListListener(OnRefreshHoldListListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onVisible() {
        // Each time the page becomes visible, holdings are reloaded through the listener, which
        // must already be set or this call throws.
        listener.refreshHoldList();//刷新 当前持仓列表
        if(keyBoard!=null)
            keyBoard.initFirstVisibel();
    }

    @Override
    protected void onInvisible() {
        // Leaving the page simulates a tap on the delete icon, the view that was handed to the
        // search helper.
        if(img_transaction_sell_del!=null)
            img_transaction_sell_del.performClick();
    }

    /**
     * 根据外部调用来设置代码
     * @param item
     */
    public void setInitStock(HNHoldStockBean item){
        // Same effect as the sell button in the hold list: the stock is set on the helper and
        // shown, and null is ignored.
        if(item != null){
            searchstockUtil.setStock(item);
            tv_transaction_sell_stockname.setText(item.getName());
            et_transaction_sell_stockcode.setText(item.getCode());
        }
    }
}
