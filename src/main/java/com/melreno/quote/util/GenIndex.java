/*
 * Advances the running technical-indicator state kept in the "joTMP" sub-object of a quote JSON
 * object by one row of its "K" array. calTemp is the only entry point: after its guard passes it
 * always updates the moving-average sums, updates the "boll" sums when the main indicator asks for
 * them, and runs the one helper whose name matches the indicator. Each helper reads the last row
 * or rows of "K" along with values it saved under joTMP on the previous call. It then writes
 * rounded results back into the same objects and returns the same jsondata. The sub-objects and
 * arrays each helper reads must already exist in joTMP, because getJSONObject, getJSONArray and
 * getDouble throw JSONException for missing keys.
 */
package com.melreno.quote.util;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GenIndex {
	/**
	 * calTemp compares the lowercased indicator names against string literals equal to these
	 * values, not against the constants themselves.
	 */
	public static final String TYPE_KLINE = "";
	public static final String TYPE_VOLUME = "volume";
	public static final String TYPE_TMP = "tmp";
	public static final String TYPE_TMP_OLD = "tmpold";
	public static final String TYPE_MA = "ma";
	public static final String TYPE_BOLL = "boll";
	public static final String TYPE_MACD = "macd";
	public static final String TYPE_BIAS = "bias";
	public static final String TYPE_VR = "vr";
	public static final String TYPE_RSI = "rsi";
	public static final String TYPE_WR = "wr";
	public static final String TYPE_ROC = "roc";
	public static final String TYPE_PSY = "psy";
	public static final String TYPE_OBV = "obv";
	public static final String TYPE_KDJ = "kdj";
	public static final String TYPE_CCI = "cci";

	/**
	 * Returns jsondata unchanged unless the guard passes. Both mainIndicator and indicator are
	 * lowercased without a null check, so they must be non-null. Only mainIndicator can select
	 * boll, and only indicator can select the others. Each indicator test compares against a
	 * different literal, so at most one of them runs per call.
	 */
	public static JSONObject calTemp(JSONObject jsondata, String lasttime,
			String mainIndicator, String indicator) throws JSONException {

		// The update is skipped when joTMP or K is JSON null or absent, or when lasttime equals
		// either of the two strings DateTool returns.
		if (!jsondata.isNull("joTMP") && !jsondata.isNull("K")
				&& !lasttime.equals(DateTool.getDateStringByPattern3())
				&& !lasttime.equals(DateTool.getDateStringByPattern4())) {
			// The moving-average sums are refreshed on every accepted update, whatever indicator
			// is selected.
			jsondata = calMa(jsondata);
			if ("boll".equals(mainIndicator.toLowerCase())) {
				jsondata = calBool(jsondata);
			}
			if ("macd".equals(indicator.toLowerCase())) {
				jsondata = calMacd(jsondata);
			}
			if ("bias".equals(indicator.toLowerCase())) {
				jsondata = calBias(jsondata);
			}
			if ("cci".equals(indicator.toLowerCase())) {
				jsondata = calCci(jsondata);
			}
			if ("kdj".equals(indicator.toLowerCase())) {
				jsondata = calKdj(jsondata);
			}
			if ("rsi".equals(indicator.toLowerCase())) {
				jsondata = calRsi(jsondata);
			}
			if ("obv".equals(indicator.toLowerCase())) {
				jsondata = calObv(jsondata);
			}
			if ("psy".equals(indicator.toLowerCase())) {
				jsondata = calPsy(jsondata);
			}
			if ("roc".equals(indicator.toLowerCase())) {
				jsondata = calRoc(jsondata);
			}
			if ("wr".equals(indicator.toLowerCase())) {
				jsondata = calWr(jsondata);
			}
			if ("vr".equals(indicator.toLowerCase())) {
				jsondata = calVr(jsondata);
			}
			// quotetime is stamped both at the top level and inside joTMP, so both carry the time
			// of the row just folded in.
			jsondata.put("quotetime", lasttime);
			jsondata.getJSONObject("joTMP").put("quotetime", lasttime);
		}
		return jsondata;
	}
	/**
	 * Advances two exponential averages of column 4 of the last K row, with weights 2/13 and 2/27,
	 * and a signal average of their difference with weight 2/10. For example, with close 10 and a
	 * previous emaShort of 9.0, the new emaShort is (20 + 11*9.0)/13 = 9.1538…, stored as 9.154.
	 * Only emaShort, emaLong and dea are written back, and these seed the next call.
	 */
	private static JSONObject calMacd(JSONObject jsondata) throws JSONException {
		DecimalFormat df = new DecimalFormat(".000");
		double prevEmaShort = jsondata.getJSONObject("joTMP").getJSONObject(
				"macd").getDouble("emaShort");
		double prevEmaLong = jsondata.getJSONObject("joTMP").getJSONObject(
				"macd").getDouble("emaLong");
		double prevDea = jsondata.getJSONObject("joTMP").getJSONObject("macd")
				.getDouble("dea");
		// K must be non-empty; with zero rows getJSONArray(-1) throws.
		int len = jsondata.getJSONArray("K").length();
		double emaShort = (2 * jsondata.getJSONArray("K")
				.getJSONArray(len - 1).getDouble(4) + (13 - 2) * prevEmaShort)
				/ 13;
		double emaLong = (2 * jsondata.getJSONArray("K")
				.getJSONArray(len - 1).getDouble(4) + (27 - 2) * prevEmaLong)
				/ 27;
		double dif = emaShort - emaLong;
		double dea = (2 * dif + (10 - 2) * prevDea) / 10;
		double macd = (dif - dea) * 2;
		// DecimalFormat ".000" rounds to three decimals, and the string is parsed back so that the
		// stored values are doubles.
		dif = Double.parseDouble(df.format(dif));
		dea = Double.parseDouble(df.format(dea));
		macd = Double.parseDouble(df.format(macd));

		jsondata.getJSONObject("joTMP").getJSONObject("macd")
				.put("emaShort", Double.parseDouble(df.format(emaShort)));
		jsondata.getJSONObject("joTMP").getJSONObject("macd")
				.put("emaLong", Double.parseDouble(df.format(emaLong)));
		jsondata.getJSONObject("joTMP").getJSONObject("macd").put("dea", dea);
		return jsondata;

	}

	/**
	 * Stores windowed sums, not averages: column 4 over the last 4, 9, 19 and 59 rows, and column
	 * 5 over the last 4 and 9 rows. Each loop stops at row 0, so a short K sums every row it has,
	 * and an empty K leaves every sum at 0. For example, with 10 rows the 4-row loop visits rows 9
	 * to 6 and the 19-row loop visits rows 9 to 0.
	 */
	private static JSONObject calMa(JSONObject jsondata) throws JSONException {
		double sumMa4 = 0;
		double sumMa9 = 0;
		double sumMa19 = 0;
		double sumMa59 = 0;
		double sumMavol4 = 0;
		double sumMavol9 = 0;
		int j;
		DecimalFormat df = new DecimalFormat(".000");
		int i = jsondata.getJSONArray("K").length();
		for (j = i - 1; j >= i - 4 && j >= 0; j--) {
			sumMa4 = sumMa4 + jsondata.getJSONArray("K").getJSONArray(j).getDouble(4);
			sumMavol4 = sumMavol4 + jsondata.getJSONArray("K").getJSONArray(j).getDouble(5);
		}
		for (j = i - 1; j >= i - 9 && j >= 0; j--) {
			sumMa9 = sumMa9 + jsondata.getJSONArray("K").getJSONArray(j).getDouble(4);
			sumMavol9 = sumMavol9 + jsondata.getJSONArray("K").getJSONArray(j).getDouble(5);
		}
		for (j = i - 1; j >= i - 19 && j >= 0; j--) {
			sumMa19 = sumMa19 + jsondata.getJSONArray("K").getJSONArray(j).getDouble(4);
		}
		for (j = i - 1; j >= i - 59 && j >= 0; j--) {
			sumMa59 = sumMa59 + jsondata.getJSONArray("K").getJSONArray(j).getDouble(4);
		}
		sumMa4 = Double.parseDouble(df.format(sumMa4));
		sumMavol4 = Double.parseDouble(df.format(sumMavol4));
		sumMa9 = Double.parseDouble(df.format(sumMa9));
		sumMavol9 = Double.parseDouble(df.format(sumMavol9));
		sumMa19 = Double.parseDouble(df.format(sumMa19));
		sumMa59 = Double.parseDouble(df.format(sumMa59));

		jsondata.getJSONObject("joTMP").getJSONObject("ma").put("sumMa4", sumMa4);
		jsondata.getJSONObject("joTMP").getJSONObject("ma").put("sumMa9", sumMa9);
		jsondata.getJSONObject("joTMP").getJSONObject("ma").put("sumMa19", sumMa19);
		jsondata.getJSONObject("joTMP").getJSONObject("ma")
				.put("sumMa59", sumMa59);

		jsondata.getJSONObject("joTMP").getJSONObject("ma")
				.put("sumMavol4", sumMavol4);
		jsondata.getJSONObject("joTMP").getJSONObject("ma")
				.put("sumMavol9", sumMavol9);
		return jsondata;

	}

	/**
	 * Appends the mean of columns 4, 2 and 3 of the last row to the "typ" list. For example,
	 * values 10, 12 and 8 give 10.0. The list is appended to in place.
	 */
	private static JSONObject calCci(JSONObject jsondata) throws JSONException {
		JSONObject joCci = new JSONObject();
		JSONArray jaTyp = jsondata.getJSONObject("joTMP").getJSONObject("cci")
				.getJSONArray("typ");
		int i = jsondata.getJSONArray("K").length();
		DecimalFormat df = new DecimalFormat(".000");
		double typ = (jsondata.getJSONArray("K").getJSONArray(i - 1).getDouble(4)
				+ jsondata.getJSONArray("K").getJSONArray(i - 1).getDouble(2) + jsondata
				.getJSONArray("K").getJSONArray(i - 1).getDouble(3)) / 3;
		jaTyp.put(Double.parseDouble(df.format(typ)));

		// Once the list holds more than 13 entries it is passed through JsonUtil.remove4Jsonarray.
		if (jaTyp.length() > 13) {
			jaTyp = JsonUtil.remove4Jsonarray(jaTyp);
		}
		// joTMP's "cci" is replaced by a new object that holds only "typ", so any other keys the
		// old object had are dropped.
		joCci.put("typ", jaTyp);
		jsondata.getJSONObject("joTMP").put("cci", joCci);
		return jsondata;
	}

	/**
	 * Appends column 2 and column 3 of the last row to the hhvs and llvs lists, and finds their
	 * maximum and minimum over a window of up to 9 entries. It then turns the last close into rsv
	 * and smooths rsv into k and d, each with weight 1/3. The object it updates is the one already
	 * stored in joTMP, so it is changed in place as well as put back.
	 */
	private static JSONObject calKdj(JSONObject jsondata) throws JSONException {
		JSONObject joKdj = jsondata.getJSONObject("joTMP").getJSONObject("kdj");
		int m1 = 3;
		int m2 = 3;
		int n = 9;
		int len = jsondata.getJSONArray("K").length();
		double zjcj = jsondata.getJSONArray("K").getJSONArray(len - 1).getDouble(4);

		double hhv, llv, hhvInsert, llvInsert, rsv, k, d;
		JSONArray jaHhv = joKdj.getJSONArray("hhvs");
		JSONArray jaLlv = joKdj.getJSONArray("llvs");
		jaHhv.put(jsondata.getJSONArray("K").getJSONArray(len - 1).getDouble(2));
		jaLlv.put(jsondata.getJSONArray("K").getJSONArray(len - 1).getDouble(3));

		// i becomes the smallest of the row count, 9 and the two list lengths, so the scans below
		// never index past either list.
		int i = len < n ? len : n;
		int jaHhvLen = jaHhv.length();
		int jaLlvLen = jaLlv.length();

		i = jaHhvLen < i ? jaHhvLen : i;
		i = jaLlvLen < i ? jaLlvLen : i;

		// While the window is still filling, the extremes cover entries 0 to i-1. hhvInsert and
		// llvInsert equal those extremes.
		if (i < n) {
			llv = jaLlv.getDouble(0);
			hhv = jaHhv.getDouble(0);
			for (int ii = 0; ii < i; ii++) {
				hhv = hhv > jaHhv.getDouble(ii) ? hhv : jaHhv.getDouble(ii);
				llv = llv < jaLlv.getDouble(ii) ? llv : jaLlv.getDouble(ii);
			}

			hhvInsert = hhv;
			llvInsert = llv;
			// A flat window (high equals low) would divide by zero, so rsv is set to 0 instead.
			if (hhv == llv) {
				rsv = 0;
			} else {
				// For example, close 11, llv 8 and hhv 12 give rsv = 3/4*100 = 75.
				rsv = (zjcj - llv) / (hhv - llv) * 100;
			}

		} else {
			// Once the window is full, hhvInsert and llvInsert cover entries 1 to i-1 and leave
			// out entry 0. hhv and llv then also take entry 0 into account. After that both lists
			// go through remove4Jsonarray.
			llvInsert = jaLlv.getDouble(1);
			hhvInsert = jaHhv.getDouble(1);
			for (int ii = 1; ii < i; ii++) {
				hhvInsert = hhvInsert > jaHhv.getDouble(ii) ? hhvInsert
						: jaHhv.getDouble(ii);
				llvInsert = llvInsert < jaLlv.getDouble(ii) ? llvInsert
						: jaLlv.getDouble(ii);
			}
			hhv = hhvInsert > jaHhv.getDouble(0) ? hhvInsert : jaHhv.getDouble(0);
			llv = llvInsert < jaLlv.getDouble(0) ? llvInsert : jaLlv.getDouble(0);
			if (hhv == llv) {
				rsv = 0;
			} else {
				rsv = (zjcj - llv) / (hhv - llv) * 100.0;
			}
			jaHhv = JsonUtil.remove4Jsonarray(jaHhv);
			jaLlv = JsonUtil.remove4Jsonarray(jaLlv);
		}
		// On the first bar (i == 1) the weights fall to 1, so k equals rsv and d equals k. No
		// stored k or d is read, which means the "kdj" object need not yet contain them.
		if (i == 1) {
			k = 0;
			d = 0;
			m2 = 1;
			m1 = 1;
		} else {
			k = joKdj.getDouble("k");
			d = joKdj.getDouble("d");
		}
		// For example, rsv 75 and a previous k of 60 give k = (75 + 2*60)/3 = 65. Then d = (65 +
		// 2*previous d)/3.
		k = (1 * rsv + (m1 - 1) * k) / m1;
		// Magnitudes below 0.00001 are snapped to exactly 0.
		if ((k > 0 && k < 0.00001) || (k < 0 && k > -0.00001)) {
			k = 0;
		}
		d = (1 * k + (m2 - 1) * d) / m2;
		if ((d > 0 && d < 0.00001) || (d < 0 && d > -0.00001)) {
			d = 0;
		}
		joKdj.put("hhv", hhvInsert);
		joKdj.put("llv", llvInsert);
		joKdj.put("hhvs", jaHhv);
		joKdj.put("llvs", jaLlv);
		joKdj.put("k", k);
		joKdj.put("d", d);
		jsondata.getJSONObject("joTMP").put("kdj", joKdj);
		return jsondata;
	}

	/**
	 * Keeps six smoothed averages: the rise of the close over the previous row, and its absolute
	 * change, each with weights 1/6, 1/12 and 1/24. With a single row, nothing is read and all six
	 * are stored as 0.
	 */
	private static JSONObject calRsi(JSONObject jsondata) throws JSONException {
		double maxVal = 0;
		double absVal = 0;
		double smaMax1 = 0;
		double smaMax2 = 0;
		double smaMax3 = 0;
		double smaAbs1 = 0;
		double smaAbs2 = 0;
		double smaAbs3 = 0;
		int n1 = 6;
		int n2 = 12;
		int n3 = 24;
		int len = jsondata.getJSONArray("K").length();
		if (len != 1) {
			int rowNum = len - 1;
			double preSmaMax1 = jsondata.getJSONObject("joTMP")
					.getJSONObject("rsi").getDouble("smaMax1");
			double preSmaMax2 = jsondata.getJSONObject("joTMP")
					.getJSONObject("rsi").getDouble("smaMax2");
			double preSmaMax3 = jsondata.getJSONObject("joTMP")
					.getJSONObject("rsi").getDouble("smaMax3");
			double preSmaAbs1 = jsondata.getJSONObject("joTMP")
					.getJSONObject("rsi").getDouble("smaAbs1");
			double preSmaAbs2 = jsondata.getJSONObject("joTMP")
					.getJSONObject("rsi").getDouble("smaAbs2");
			double preSmaAbs3 = jsondata.getJSONObject("joTMP")
					.getJSONObject("rsi").getDouble("smaAbs3");
			// Each period starts updating only once rowNum reaches its length (6, 12 or 24).
			// Before that its value stays 0 and overwrites whatever was stored.
			if (rowNum >= 6) {
				// maxVal is the positive part of the change, and absVal is its absolute value. For
				// example, a close going from 10 to 10.6 gives 0.6 for both, while a close going
				// from 10.6 to 10 gives maxVal 0 and absVal 0.6.
				maxVal = jsondata.getJSONArray("K").getJSONArray(len - 1)
						.getDouble(4)
						- jsondata.getJSONArray("K").getJSONArray(len - 2)
								.getDouble(4) > 0 ? jsondata.getJSONArray("K")
						.getJSONArray(len - 1).getDouble(4)
						- jsondata.getJSONArray("K").getJSONArray(len - 2)
								.getDouble(4) : 0;
				absVal = jsondata.getJSONArray("K").getJSONArray(len - 1)
						.getDouble(4)
						- jsondata.getJSONArray("K").getJSONArray(len - 2)
								.getDouble(4) > 0 ? jsondata.getJSONArray("K")
						.getJSONArray(len - 1).getDouble(4)
						- jsondata.getJSONArray("K").getJSONArray(len - 2)
								.getDouble(4)
						: jsondata.getJSONArray("K").getJSONArray(len - 2)
								.getDouble(4)
								- jsondata.getJSONArray("K")
										.getJSONArray(len - 1).getDouble(4);

				// For example, maxVal 0.6 and a previous smaMax1 of 0.3 give (0.6 + 5*0.3)/6 =
				// 0.35.
				smaMax1 = (1 * maxVal + (n1 - 1) * preSmaMax1) / n1;
				smaAbs1 = (1 * absVal + (n1 - 1) * preSmaAbs1) / n1;
			}
			if (rowNum >= 12) {
				smaMax2 = (1 * maxVal + (n2 - 1) * preSmaMax2) / n2;
				smaAbs2 = (1 * absVal + (n2 - 1) * preSmaAbs2) / n2;
			}
			if (rowNum >= 24) {
				smaMax3 = (1 * maxVal + (n3 - 1) * preSmaMax3) / n3;
				smaAbs3 = (1 * absVal + (n3 - 1) * preSmaAbs3) / n3;
			}
		}
		DecimalFormat df = new DecimalFormat(".000");
		jsondata.getJSONObject("joTMP").getJSONObject("rsi")
				.put("smaMax1", Double.parseDouble(df.format(smaMax1)));
		jsondata.getJSONObject("joTMP").getJSONObject("rsi")
				.put("smaMax2", Double.parseDouble(df.format(smaMax2)));
		jsondata.getJSONObject("joTMP").getJSONObject("rsi")
				.put("smaMax3", Double.parseDouble(df.format(smaMax3)));
		jsondata.getJSONObject("joTMP").getJSONObject("rsi")
				.put("smaAbs1", Double.parseDouble(df.format(smaAbs1)));
		jsondata.getJSONObject("joTMP").getJSONObject("rsi")
				.put("smaAbs2", Double.parseDouble(df.format(smaAbs2)));
		jsondata.getJSONObject("joTMP").getJSONObject("rsi")
				.put("smaAbs3", Double.parseDouble(df.format(smaAbs3)));
		return jsondata;
	}

	/**
	 * Stores the sum and the sum of squares of column 4 over the most recent rows. The loop runs
	 * from row i-1 down to row i-25, but never reaches row 0 (j > 0). With 30 rows it covers rows
	 * 29 to 5, which is 25 rows. With 10 rows it covers rows 9 to 1, which is 9 rows.
	 */
	private static JSONObject calBool(JSONObject jsondata) throws JSONException {
		double sumClose = 0;
		double sumPowClose = 0;
		int i = jsondata.getJSONArray("K").length();
		for (int j = i - 1; j >= i - 20 - 5 && j > 0; j--) {
			sumClose += jsondata.getJSONArray("K").getJSONArray(j).getDouble(4);
			sumPowClose += jsondata.getJSONArray("K").getJSONArray(j)
					.getDouble(4)
					* jsondata.getJSONArray("K").getJSONArray(j).getDouble(4);
		}
		DecimalFormat df = new DecimalFormat(".000");
		jsondata.getJSONObject("joTMP").getJSONObject("boll")
				.put("sumClose", Double.parseDouble(df.format(sumClose)));
		jsondata.getJSONObject("joTMP").getJSONObject("boll")
				.put("sumPowClose", Double.parseDouble(df.format(sumPowClose)));
		return jsondata;
	}

	/**
	 * Adds the last row's column 5 to the running obv when column 4 rose from the previous row,
	 * subtracts it when column 4 fell, and carries obv over unchanged when it was equal. A single
	 * row resets obv to 0.
	 */
	private static JSONObject calObv(JSONObject jsondata) throws JSONException {
		JSONObject joObv = jsondata.getJSONObject("joTMP").getJSONObject("obv");
		JSONArray jaObv = joObv.getJSONArray("obvs");
		int len = jsondata.getJSONArray("K").length();
		double vol = jsondata.getJSONArray("K").getJSONArray(len - 1).getDouble(5);

		double obv;
		if (len == 1) {
			obv = 0;
		} else if (jsondata.getJSONArray("K").getJSONArray(len - 1).getDouble(4)
				> jsondata.getJSONArray("K").getJSONArray(len - 2).getDouble(4)) {
			obv = 1 * vol + (joObv == null ? 0 : joObv.getDouble("obv"));

		} else if (jsondata.getJSONArray("K").getJSONArray(len - 1).getDouble(4)
				== jsondata.getJSONArray("K").getJSONArray(len - 2).getDouble(4)) {
			obv = 0 + (joObv == null ? 0 : joObv.getDouble("obv"));
		} else {
			obv = -1 * vol + (joObv == null ? 0 : joObv.getDouble("obv"));
		}
		double sumObv = 0;
		// sumObv29 is a running total of the stored obv values. Each new obv is appended to "obvs"
		// and added to the total.
		sumObv = joObv == null ? 0 : joObv.getDouble("sumObv29");
		jaObv.put(obv);
		sumObv = sumObv + obv;
		// Once K has more than 29 rows, the first entry of "obvs" is subtracted from the total
		// before the list goes through remove4Jsonarray.
		if (len > 29) {
			sumObv = sumObv - jaObv.getDouble(0);
			jaObv = JsonUtil.remove4Jsonarray(jaObv);
		}
		joObv.put("obv", obv);
		joObv.put("sumObv29", sumObv);
		joObv.put("obvs", jaObv);
		jsondata.getJSONObject("joTMP").put("obv", joObv);
		return jsondata;
	}

	/**
	 * Counts rises in column 4 over recent bars, and keeps a running total of the last psy values.
	 * The "psy" object is changed in place and is not put back into joTMP.
	 */
	private static JSONObject calPsy(JSONObject jsondata) throws JSONException {
		JSONObject joPsy = jsondata.getJSONObject("joTMP").getJSONObject("psy");
		JSONArray jaPsyCount = joPsy.getJSONArray("psyCounts");
		JSONArray jaPsy = joPsy.getJSONArray("psys");
		int len = jsondata.getJSONArray("K").length();
		double psy;
		int tmpCount;
		int countPsy = 0;
		// i is the previous row, or row 0 when there is only one row. In that case the row is
		// compared with itself, and the count is 0.
		int i = (len - 1) == 0 ? 0 : len - 1 - 1;
		double zjcj = jsondata.getJSONArray("K").getJSONArray(len - 1).getDouble(4);
		double zrsp = jsondata.getJSONArray("K").getJSONArray(i).getDouble(4);
		tmpCount = zjcj > zrsp ? 1 : 0;
		// psyCount11 is the saved count; optInt gives 0 when it is absent.
		countPsy = tmpCount + joPsy.optInt("psyCount11");
		if (len >= 11) {
			// For example, countPsy 6 gives 6*100/12 = 50. Before 11 rows, psy is 0.
			psy = (countPsy * 100.f / 12);
		} else {
			psy = 0;
		}
		jaPsyCount.put(tmpCount);
		// When "psyCounts" grows past 11 entries, its first entry is taken off the count before
		// the list goes through remove4Jsonarray.
		if (jaPsyCount.length() > 11) {
			countPsy = countPsy - jaPsyCount.getInt(0);

			jaPsyCount = JsonUtil.remove4Jsonarray(jaPsyCount);
		}
		double sumPsy = joPsy.getDouble("sumPsy");
		sumPsy += psy;
		jaPsy.put(psy);
		// sumPsy follows the same scheme for "psys": add the new value, and once the list is
		// longer than 5 subtract its first entry and pass it through remove4Jsonarray.
		if (jaPsy.length() > 5) {
			sumPsy = sumPsy - jaPsy.getDouble(0);
			jaPsy = JsonUtil.remove4Jsonarray(jaPsy);
		}
		joPsy.put("psyCounts", jaPsyCount);
		joPsy.put("sumPsy", sumPsy);
		joPsy.put("psyCount11", countPsy);
		joPsy.put("psys", jaPsy);
		return jsondata;
	}

	/**
	 * Saves column 4 of row len-12 as refClose12 once K has at least 13 rows, and 0 otherwise. For
	 * example, with 13 rows it reads row 1.
	 */
	private static JSONObject calRoc(JSONObject jsondata) throws JSONException {

		double refClose12 = 0;
		int len = jsondata.getJSONArray("K").length();
		int i = len < 13 ? len : 13;
		if (i > 12) {
			refClose12 = jsondata.getJSONArray("K").getJSONArray(len - 12)
					.getDouble(4);
		}
		jsondata.getJSONObject("joTMP").getJSONObject("roc")
				.put("refClose12", refClose12);

		return jsondata;
	}

	/**
	 * Runs the same windowed high and low scheme as calKdj twice: over 10 entries for hhvs/llvs
	 * and over 6 entries for hhvs2/llvs2. Each pair gets the last row's columns 2 and 3 appended.
	 * Only the hhvInsert/llvInsert values are stored. Once a window is full these values leave out
	 * entry 0, and that list then goes through remove4Jsonarray.
	 */
	private static JSONObject calWr(JSONObject jsondata) throws JSONException {
		JSONObject joWr = jsondata.getJSONObject("joTMP").getJSONObject("wr");
		int len = jsondata.getJSONArray("K").length();
		int n = 10;
		double hhv, llv, hhvInsert, llvInsert;
		JSONArray jaHhv = joWr.getJSONArray("hhvs");
		JSONArray jaLlv = joWr.getJSONArray("llvs");
		jaHhv.put(jsondata.getJSONArray("K").getJSONArray(len - 1).getDouble(2));
		jaLlv.put(jsondata.getJSONArray("K").getJSONArray(len - 1).getDouble(3));

		int nWr2 = 6;
		double hhv2, llv2, hhvInsert2, llvInsert2;

		JSONArray jaHhv2 = joWr.getJSONArray("hhvs2");
		JSONArray jaLlv2 = joWr.getJSONArray("llvs2");
		jaHhv2.put(jsondata.getJSONArray("K").getJSONArray(len - 1).getDouble(2));
		jaLlv2.put(jsondata.getJSONArray("K").getJSONArray(len - 1).getDouble(3));

		int i = len < n ? len : n;
		int jaHhvLen = jaHhv.length();
		int jaLlvLen = jaLlv.length();

		i = jaHhvLen < i ? jaHhvLen : i;
		i = jaLlvLen < i ? jaLlvLen : i;

		if (i < n) {
			llv = jaLlv.getDouble(0);
			hhv = jaHhv.getDouble(0);
			for (int ii = 0; ii < i; ii++) {
				hhv = hhv > jaHhv.getDouble(ii) ? hhv : jaHhv.getDouble(ii);
				llv = llv < jaLlv.getDouble(ii) ? llv : jaLlv.getDouble(ii);
			}
			hhvInsert = hhv;
			llvInsert = llv;
		} else {
			llvInsert = jaLlv.getDouble(1);
			hhvInsert = jaHhv.getDouble(1);
			for (int ii = 1; ii < i; ii++) {
				hhvInsert = hhvInsert > jaHhv.getDouble(ii) ? hhvInsert
						: jaHhv.getDouble(ii);
				llvInsert = llvInsert < jaLlv.getDouble(ii) ? llvInsert
						: jaLlv.getDouble(ii);
			}
			hhv = hhvInsert > jaHhv.getDouble(0) ? hhvInsert : jaHhv.getDouble(0);
			llv = llvInsert < jaLlv.getDouble(0) ? llvInsert : jaLlv.getDouble(0);
			jaHhv = JsonUtil.remove4Jsonarray(jaHhv);
			jaLlv = JsonUtil.remove4Jsonarray(jaLlv);
		}

		// The window size is recomputed for the second pair from its own lists and nWr2.
		i = len < nWr2 ? len : nWr2;
		jaHhvLen = jaHhv2.length();
		jaLlvLen = jaLlv2.length();
		i = jaHhvLen < i ? jaHhvLen : i;
		i = jaLlvLen < i ? jaLlvLen : i;
		if (i < nWr2) {
			llv2 = jaLlv2.getDouble(0);
			hhv2 = jaHhv2.getDouble(0);
			for (int ii = 0; ii < i; ii++) {
				hhv2 = hhv2 > jaHhv2.getDouble(ii) ? hhv2 : jaHhv2.getDouble(ii);
				llv2 = llv2 < jaLlv2.getDouble(ii) ? llv2 : jaLlv2.getDouble(ii);
			}
			hhvInsert2 = hhv2;
			llvInsert2 = llv2;
		} else {

			llvInsert2 = jaLlv2.getDouble(1);
			hhvInsert2 = jaHhv2.getDouble(1);
			for (int ii = 1; ii < i; ii++) {
				hhvInsert2 = hhvInsert2 > jaHhv2.getDouble(ii) ? hhvInsert2
						: jaHhv2.getDouble(ii);
				llvInsert2 = llvInsert2 < jaLlv2.getDouble(ii) ? llvInsert2
						: jaLlv2.getDouble(ii);
			}
			hhv2 = hhvInsert2 > jaHhv2.getDouble(0) ? hhvInsert2 : jaHhv2
					.getDouble(0);
			llv2 = llvInsert2 < jaLlv2.getDouble(0) ? llvInsert2 : jaLlv2
					.getDouble(0);
			jaHhv2 = JsonUtil.remove4Jsonarray(jaHhv2);
			jaLlv2 = JsonUtil.remove4Jsonarray(jaLlv2);
		}

		joWr.put("llv", llvInsert);
		joWr.put("hhv", hhvInsert);
		joWr.put("llv2", llvInsert2);
		joWr.put("hhv2", hhvInsert2);
		joWr.put("llvs", jaLlv);
		joWr.put("hhvs", jaHhv);
		joWr.put("llvs2", jaLlv2);
		joWr.put("hhvs2", jaHhv2);
		jsondata.getJSONObject("joTMP").put("wr", joWr);
		return jsondata;
	}

	/**
	 * Sums column 5 of the last 23 rows (rows len-1 down to len-23, stopping at row 0). The volume
	 * of each row goes into sum1 when its column 4 rose from the previous row, and into sum2
	 * otherwise, including equal closes.
	 */
	private static JSONObject calVr(JSONObject jsondata) throws JSONException {
		JSONObject joVr = jsondata.getJSONObject("joTMP").getJSONObject("vr");
		JSONArray jaVr = joVr.getJSONArray("vrs");
		double vr = 0;
		double sum1 = 0;
		double sum2 = 0;

		int mVr = 6;
		int len = jsondata.getJSONArray("K").length();
		for (int i = len - 1; i >= len - 30 + 7 && i >= 0; i--) {
			// Row 0 has no previous row, so it is compared with itself and always counts toward
			// sum2.
			int j = (i == 0) ? 0 : i - 1;
			if (jsondata.getJSONArray("K").getJSONArray(i).getDouble(4) > jsondata
					.getJSONArray("K").getJSONArray(j).getDouble(4)) {
				sum1 += jsondata.getJSONArray("K").getJSONArray(i).getDouble(5);
			} else {
				sum2 += jsondata.getJSONArray("K").getJSONArray(i).getDouble(5);
			}
			// vr is 100*sum1/sum2, and 0 while sum2 is 0. For example, sum1 300 and sum2 200 give
			// 150.
			vr = sum2 == 0 ? 0 : sum2 == 0 ? 0 : (100 * sum1 / sum2);
		}
		jaVr.put(vr);
		// sumVr adds each new vr. Once K has at least 6 rows, the first entry of "vrs" is
		// subtracted and the list goes through remove4Jsonarray.
		double sumVr = joVr.getDouble("sumVr") + vr;
		if (len >= mVr) {
			sumVr = sumVr - jaVr.getDouble(0);
			jaVr = JsonUtil.remove4Jsonarray(jaVr);
		}
		joVr.put("sum1", sum1);
		joVr.put("sum2", sum2);
		joVr.put("sumVr", sumVr);
		joVr.put("vrs", jaVr);
		jsondata.getJSONObject("joTMP").put("vr", joVr);
		return jsondata;
	}

	/**
	 * Stores sums of column 4 over the last 5, 11 and 23 rows. Each sum is 0 unless K has strictly
	 * more rows than its window. For example, with 6 rows sum5 covers rows 5 to 1, while sum11 and
	 * sum23 stay 0.
	 */
	private static JSONObject calBias(JSONObject jsondata) throws JSONException {
		double sum5 = 0;
		double sum11 = 0;
		double sum23 = 0;

		int i = jsondata.getJSONArray("K").length();
		if (i <= 5) {
			sum5 = 0.000;
		} else {
			for (int j = i - 1; j >= i - 5; j--) {
				sum5 += jsondata.getJSONArray("K").getJSONArray(j).getDouble(4);
			}
		}
		if (i <= 11) {
			sum11 = 0.000;
		} else {
			for (int j = i - 1; j >= i - 11; j--) {
				sum11 += jsondata.getJSONArray("K").getJSONArray(j).getDouble(4);
			}
		}
		if (i <= 23) {
			sum23 = 0.000;
		} else {
			for (int j = i - 1; j >= i - 23; j--) {
				sum23 += jsondata.getJSONArray("K").getJSONArray(j).getDouble(4);
			}
		}
		DecimalFormat df = new DecimalFormat(".000");
		jsondata.getJSONObject("joTMP").getJSONObject("bias")
				.put("sum5", Double.parseDouble(df.format(sum5)));
		jsondata.getJSONObject("joTMP").getJSONObject("bias")
				.put("sum11", Double.parseDouble(df.format(sum11)));
		jsondata.getJSONObject("joTMP").getJSONObject("bias")
				.put("sum23", Double.parseDouble(df.format(sum23)));

		return jsondata;
	}
}
