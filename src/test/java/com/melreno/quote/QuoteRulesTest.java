/*
 * Checks pure rules under Robolectric: moving averages from Quote.calKlineHistory, the bytes of a
 * realtime request, parsing of a K-line reply, and ID-card validation.
 */
package com.melreno.quote;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.melreno.quote.bean.StockIndicator;
import com.melreno.quote.common.Quote;
import com.melreno.quote.util.HNIdCardUtil;
import com.sh.quote.req.RealTimeReqPackage;
import com.sh.quote.resp.KlineRespPackage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The rules the quote screens rest on: indicators from bars, the socket's request and reply bytes, ID-card checks. */
@RunWith(RobolectricTestRunner.class)
public class QuoteRulesTest {

	@Test
	public void movingAveragesFollowTheBars() throws Exception {
		List<StockIndicator> bars = new ArrayList<StockIndicator>();
		for (int i = 0; i < 10; i++) {
			StockIndicator s = new StockIndicator();
			s.setHigh(10 + i + 0.5f);
			s.setLow(10 + i - 0.5f);
			s.setClose(10 + i);
			s.setVol(1000 * (i + 1));
			s.setDatetime(20261201L + i);
			bars.add(s);
		}
		HashMap<String, List<StockIndicator>> h = Quote.calKlineHistory(bars, "ma", "volume");
		List<StockIndicator> ma = h.get("ma");
		assertEquals(10, ma.size());
		// Bar 3 has only four closes behind it, so ma5 is expected to stay 0; the first real ma5
		// is at index 4.
		assertEquals(0, ma.get(3).getMa5(), 1e-9);
		assertEquals(12, ma.get(4).getMa5(), 1e-9);      // 10..14
		assertEquals(17, ma.get(9).getMa5(), 1e-9);      // 15..19
		assertEquals(14.5, ma.get(9).getMa10(), 1e-9);   // 10..19
		// The "K" entry of the result is expected to equal the input bars unchanged.
		assertEquals(bars, h.get("K"));
	}

	@Test
	public void realtimeRequestIsLittleEndianHeaderAndGbkCode() throws Exception {
		byte[] req = RealTimeReqPackage.getRealTimeRequest("600000", (short) 1);
		// Expected layout: the byte 8 followed by seven zeros, then 1,0 (the short 1, low byte
		// first), then the six ASCII code bytes, then 1,0 again.
		byte[] expected = {8, 0, 0, 0, 0, 0, 0, 0, 1, 0, '6', '0', '0', '0', '0', '0', 1, 0};
		assertArrayEquals(expected, req);
	}

	@Test
	public void klineReplyGivesOneBarPer40Bytes() {
		// ByteBuffer writes big-endian by default. Each bar is 4+4+4*4+8+8 = 40 bytes, so 85 bytes
		// hold two whole bars, and the parser must ignore the 5 bytes left over.
		ByteBuffer b = ByteBuffer.allocate(85);   // two bars and 5 trailing bytes
		for (int i = 0; i < 2; i++) {
			b.putInt(i + 1).putInt(20261210 + i).putFloat(10.5f).putFloat(11.2f).putFloat(10.1f).putFloat(10.9f + i)
					.putDouble(12.5).putDouble(123456.0);
		}
		List<StockIndicator> bars = KlineRespPackage.doResponse(b.array());
		assertEquals(2, bars.size());
		StockIndicator s = bars.get(1);
		assertEquals(2, s.getId());
		assertEquals(20261211L, s.getDatetime());
		assertEquals(11.2f, s.getHigh(), 1e-6);
		// Close of the second bar is 10.9 + 1 = 11.9.
		assertEquals(11.9f, s.getClose(), 1e-6);
		// The first double written, 12.5, is expected back as volume 1250, i.e. scaled by 100.
		assertEquals(1250, s.getVol(), 1e-9);
		assertEquals(123456.0, s.getAmt(), 1e-9);
	}

	@Test
	public void idCardNumbersAreChecked() {
		assertTrue(HNIdCardUtil.IDCardValidate("11010519491231002X"));
		assertFalse(HNIdCardUtil.IDCardValidate("110105194912310021"));   // wrong check digit
		assertFalse(HNIdCardUtil.IDCardValidate("11010519491331002X"));   // month 13
		assertFalse(HNIdCardUtil.IDCardValidate("1101051949"));
	}
}
