/*
 * Refreshes the current price of every held stock with one socket request. It lists each holding
 * as market|code, sends the request through CSocket on the calling thread, and writes the prices
 * from the reply back into the same HNHoldStockBean objects. It then hands that same list to the
 * listener. On failure the list is left untouched and only onFailure is called.
 */
package com.sh.quote.socket;

import android.content.Context;

import com.melreno.quote.bean.HNHoldStockBean;
import com.melreno.quote.bean.Stock;
import com.sh.quote.req.FenleiReqPackage;
import com.sh.quote.resp.FenleiRespPackage;

import java.util.List;

/**
 * 持仓股票现价刷新：按持仓列表的 市场|代码 发一次列表请求(类型2)，
 * 把每只股票的最新价写入 nowprice，回调在主线程执行。
 */
public class HNHoldListPriceSocket implements Runnable {

	public interface OnGetHoldListPriceResultListener {
		void onGetResult(List<HNHoldStockBean> result);

		void onFailure();
	}

	private final List<HNHoldStockBean> list;
	private final OnGetHoldListPriceResultListener listener;

	public HNHoldListPriceSocket(Context context, List<HNHoldStockBean> list,
			OnGetHoldListPriceResultListener listener) {
		this.list = list;
		this.listener = listener;
	}

	@Override
	public void run() {
		StringBuilder codes = new StringBuilder();
		for (HNHoldStockBean item : list) {
			if (codes.length() > 0) {
				codes.append(",");
			}
			// Entries are joined by commas with no trailing comma, and the market is normalised
			// first; e.g. a holding with market 2 and code 000001 becomes "0|000001".
			codes.append(toMarket(item.getMarket())).append("|").append(item.getCode());
		}
		byte[] sendData = FenleiReqPackage.getFenleiByCodeRequest((short) 1, (short) 0, codes.toString());
		new CSocket(sendData, new SocketResponseHandler() {
			@Override
			public void onSuccess(byte[] body) {
				super.onSuccess(body);
				List<Stock> prices = FenleiRespPackage.doResponse(body);
				for (HNHoldStockBean item : list) {
					for (Stock stock : prices) {
						// The code from the reply is trimmed and the market is normalised on both
						// sides, so the match follows the same rule as the request. The first
						// matching stock wins, and a holding with no match keeps its previous
						// nowprice.
						if (stock.getZqdm() != null && stock.getZqdm().trim().equals(item.getCode())
								&& stock.getMarket() == toMarket(item.getMarket())) {
							// 最新价为0表示尚未成交，取昨收
							item.setNowprice(stock.getZjcj() != 0 ? stock.getZjcj() : stock.getZrsp());
							break;
						}
					}
				}
				listener.onGetResult(list);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				super.onFailure(error, content);
				listener.onFailure();
			}
		}).run();
	}

	/** 深市在本地库中可能记为2，行情服务器用0 */
	private static int toMarket(int market) {
		return market == 2 ? 0 : market;
	}
}
