// Part of the replacement server (stand-in for the real quote server): the quote socket server, loopback only.
// Request: header bodyLen(4) sender(4) msgType(2) then body, little-endian as the app's ByteUtil writes it;
// codes are 6 GBK bytes. Reply: header bodyLen(4) status(4, 0 = ok) msgType(2), then the body, all big-endian
// as the app's *RespPackage parsers read it. One reply per request, in order, on the same connection.
// Types served: 1 realtime, 2 list by codes, 4 list by category, 7 trend, 8 K-line, 11 finance.
package server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.Charset;
import java.time.LocalDate;
import java.time.temporal.IsoFields;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class QuoteServer {
	private static final Charset GBK = Charset.forName("GBK");
	private static ServerSocket server;

	private QuoteServer() {
	}

	/** Binds to loopback; port 0 takes any free port. Returns the bound port. */
	public static synchronized int start(int port) throws IOException {
		if (server != null) {
			return server.getLocalPort();
		}
		final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		server = ss;
		Market.get();
		Thread t = new Thread(new Runnable() {
			@Override
			public void run() {
				while (!ss.isClosed()) {
					try {
						final Socket s = ss.accept();
						Thread c = new Thread(new Runnable() {
							@Override
							public void run() {
								serve(s);
							}
						}, "quote-conn");
						c.setDaemon(true);
						c.start();
					} catch (IOException e) {
						// a failed accept: go on listening
					}
				}
			}
		}, "quote-server");
		t.setDaemon(true);
		t.start();
		return ss.getLocalPort();
	}

	public static synchronized int port() {
		return server == null ? 0 : server.getLocalPort();
	}

	private static void serve(Socket s) {
		try {
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			byte[] header = new byte[10];
			while (true) {
				try {
					in.readFully(header);
				} catch (EOFException e) {
					break;
				}
				ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
				int len = h.getInt();
				h.getInt();
				short type = h.getShort();
				byte[] body = new byte[len];
				in.readFully(body);
				byte[] reply = answer(type, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN));
				out.writeInt(reply == null ? 0 : reply.length);
				out.writeInt(reply == null ? 1 : 0);
				out.writeShort(type);
				if (reply != null) {
					out.write(reply);
				}
				out.flush();
			}
		} catch (IOException e) {
			// connection dropped
		} finally {
			try {
				s.close();
			} catch (IOException e) {
			}
		}
	}

	/** The reply body, or null for an error reply (unknown type or security). */
	static byte[] answer(int type, ByteBuffer b) throws IOException {
		Market m = Market.get();
		int s = m.sessionSecond();
		int len = b.remaining();
		switch (type) {
		case 1: {
			Security sec = m.find(code(b, len - 2), b.getShort());
			return sec == null ? null : realtime(m, sec, s);
		}
		case 7: {
			Security sec = m.find(code(b, len - 2), b.getShort());
			return sec == null ? null : trend(m, sec, s);
		}
		case 8: {
			String code = code(b, len - 12);
			Security sec = m.find(code, b.getShort());
			short zq = b.getShort();
			int seqno = b.getInt();
			int num = b.getInt();
			return sec == null ? null : kline(m, sec, s, zq, seqno, num);
		}
		case 2: {
			short sortField = b.getShort();
			short sortDirect = b.getShort();
			List<Security> list = new ArrayList<Security>();
			while (b.remaining() >= 8) {
				Security sec = m.find(code(b, 6), b.getShort());
				if (sec != null) {
					list.add(sec);
				}
			}
			sort(list, s, sortField, sortDirect);
			return listBody(list, s);
		}
		case 4: {
			short sortField = b.getShort();
			short sortDirect = b.getShort();
			int page = Math.max(1, b.getInt());
			int count = Math.max(0, b.getInt());
			List<Integer> kinds = new ArrayList<Integer>();
			while (b.remaining() >= 2) {
				kinds.add((int) b.getShort());
			}
			List<Security> list = new ArrayList<Security>();
			for (Security sec : m.all()) {
				if (kinds.contains(sec.type)) {
					list.add(sec);
				}
			}
			sort(list, s, sortField, sortDirect);
			int from = Math.min(list.size(), (page - 1) * count);
			int to = Math.min(list.size(), from + count);
			return listBody(list.subList(from, to), s);
		}
		case 11:
			return finance(m);
		default:
			return null;
		}
	}

	private static String code(ByteBuffer b, int n) {
		byte[] c = new byte[Math.max(0, n)];
		b.get(c);
		return new String(c, GBK).trim();
	}

	/** 1 code, 5 last price, 10 change rate, 12 amplitude; direction 1 descending, 0 ascending. */
	private static void sort(List<Security> list, final int s, final int field, int direct) {
		Comparator<Security> c = new Comparator<Security>() {
			@Override
			public int compare(Security a, Security b) {
				int r;
				if (field == 5) {
					r = Double.compare(a.last(s), b.last(s));
				} else if (field == 10) {
					r = Double.compare(a.changeRate(s), b.changeRate(s));
				} else if (field == 12) {
					r = Double.compare(a.amplitude(s), b.amplitude(s));
				} else {
					r = 0;
				}
				return r != 0 ? r : a.code.compareTo(b.code);
			}
		};
		Collections.sort(list, direct == 1 ? Collections.reverseOrder(c) : c);
	}

	// ---- type 1: one 342-byte record ----
	private static byte[] realtime(Market m, Security sec, int s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		long time = m.quoteTime(s);
		o.writeLong(time);
		o.writeLong(time);
		o.write(fixed(sec.code, 6));
		o.writeShort(sec.market);
		o.writeShort(0); // not suspended
		o.writeFloat((float) sec.open(s));
		o.writeFloat((float) sec.high(s));
		o.writeFloat((float) sec.low(s));
		o.writeFloat((float) sec.last(s));
		o.writeFloat((float) sec.preClose);
		o.writeDouble(sec.vol(s));
		o.writeDouble(sec.amt(s));
		for (int level = 5; level >= 1; level--) {
			double[] q = sec.book(s, 0, level);
			o.writeFloat((float) q[0]);
			o.writeInt((int) q[1]);
		}
		for (int level = 1; level <= 5; level++) {
			double[] q = sec.book(s, 1, level);
			o.writeFloat((float) q[0]);
			o.writeInt((int) q[1]);
		}
		o.writeFloat((float) sec.changeRate(s));
		o.writeFloat((float) sec.change(s));
		o.writeFloat((float) sec.limitUp());
		o.writeFloat((float) sec.limitDown());
		o.writeInt((int) (sec.tickVol(s) / 100)); // xl, lots
		o.writeInt((int) (sec.tickVol(s) / 100)); // sjmbjxl
		o.writeFloat((float) sec.tickAmt(s)); // xe
		o.writeFloat((float) sec.amplitude(s));
		o.writeFloat((float) sec.volumeRatio(s));
		writeImbalance(o, sec, s);
		o.writeShort(sec.upTick(s)); // nwp
		o.writeInt(sec.inner(s)); // nps, lots
		o.writeInt(sec.outer(s)); // wps, lots
		o.writeShort(s >= Market.SESSION_END ? 1 : 0); // sfsp: closed
		o.writeInt(s < 0 ? 0 : Security.step(s)); // mxzxid
		double open = sec.open(s);
		o.writeFloat((float) (sec.isIndex() && open != 0 ? sec.leadIndex(s) / open : 0)); // lxzb, ratio to open
		o.write(fixed(sec.name, 8));
		o.writeInt(sec.type);
		o.writeInt(100); // cjlhsxs: shares per lot
		// turnovers: A-share, B-share, fund, warrant, bond, treasury; then up/flat/down counts for
		// all, A, B, fund, SME, ChiNext
		double aAmt = 0;
		int[] counts = new int[18];
		for (Security x : m.all()) {
			if (x.isIndex()) {
				continue;
			}
			aAmt += x.amt(s);
			int col = x.last(s) > x.preClose ? 0 : (x.last(s) == x.preClose ? 1 : 2);
			counts[col]++;
			counts[3 + col]++;
			if (x.type == 31) {
				counts[12 + col]++;
			} else if (x.type == 34) {
				counts[15 + col]++;
			}
		}
		o.writeDouble(aAmt);
		for (int i = 0; i < 5; i++) {
			o.writeDouble(0);
		}
		for (int c : counts) {
			o.writeInt(c);
		}
		o.flush();
		return bytes.toByteArray();
	}

	/** wb (bids less asks over bids plus asks, five levels each) and wc (bids less asks, in lots). */
	private static void writeImbalance(DataOutputStream o, Security sec, int s) throws IOException {
		double buySum = 0, sellSum = 0;
		for (int level = 1; level <= 5; level++) {
			sellSum += sec.book(s, 0, level)[1];
			buySum += sec.book(s, 1, level)[1];
		}
		o.writeFloat((float) (buySum + sellSum == 0 ? 0 : (buySum - sellSum) / (buySum + sellSum)));
		o.writeInt((int) ((buySum - sellSum) / 100));
	}

	// ---- types 2 and 4: 100-byte records ----
	private static byte[] listBody(List<Security> list, int s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		for (Security sec : list) {
			double[] sell1 = sec.book(s, 0, 1), buy1 = sec.book(s, 1, 1);
			o.write(fixed(sec.code, 6));
			o.writeShort(sec.market);
			o.writeInt(sec.type);
			o.writeShort(0); // not suspended
			o.writeFloat((float) sec.open(s));
			o.writeFloat((float) sec.high(s));
			o.writeFloat((float) sec.low(s));
			o.writeFloat((float) sec.last(s));
			o.writeDouble(sec.vol(s));
			o.writeDouble(sec.amt(s));
			o.writeFloat((float) sell1[0]);
			o.writeFloat((float) buy1[0]);
			o.writeFloat((float) sec.changeRate(s));
			o.writeFloat((float) sec.change(s));
			o.writeFloat((float) sec.amplitude(s));
			o.writeFloat((float) sec.volumeRatio(s));
			writeImbalance(o, sec, s);
			o.writeInt((int) (sec.tickVol(s) / 100));
			o.writeShort(sec.upTick(s));
			o.write(fixed(sec.name, 8));
			o.writeFloat((float) sec.preClose);
			o.writeInt(100);
		}
		o.flush();
		return bytes.toByteArray();
	}

	// ---- type 7: 36-byte minute points, 09:30..11:30 and 13:01..15:00 up to now ----
	private static byte[] trend(Market m, Security sec, int s) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		for (int i = 0; i <= 240; i++) {
			int at = i <= 120 ? i * 60 : 7200 + (i - 120) * 60;
			if (s < 0 || at > s) {
				break;
			}
			o.writeLong(m.quoteTime(at));
			o.writeFloat((float) sec.preClose);
			o.writeFloat((float) sec.last(at));
			o.writeDouble(sec.vol(at));
			o.writeDouble(sec.amt(at));
			o.writeFloat((float) (sec.isIndex() ? sec.leadIndex(at) : 0));
		}
		o.flush();
		return bytes.toByteArray();
	}

	// ---- type 8: 40-byte bars, day (1), week (2) or month (3), oldest first ----
	private static byte[] kline(Market m, Security sec, int s, int zq, int seqno, int num) throws IOException {
		int n = sec.hDate.length;
		// daily bars: history plus the trading day so far
		List<double[]> days = new ArrayList<double[]>(); // date, open, high, low, close, vol(lots), amt
		for (int j = 0; j < n; j++) {
			days.add(new double[] { sec.hDate[j], sec.hOpen[j], sec.hHigh[j], sec.hLow[j], sec.hClose[j], sec.hVol[j],
					sec.hAmt[j] });
		}
		days.add(new double[] { m.dayNumber, sec.open(s), sec.high(s), sec.low(s), sec.last(s),
				Math.floor(sec.vol(s) / 100), sec.amt(s) });
		List<double[]> bars = new ArrayList<double[]>();
		long lastKey = Long.MIN_VALUE;
		for (double[] d : days) {
			long key = periodKey((int) d[0], zq);
			if (bars.isEmpty() || key != lastKey) {
				bars.add(d.clone());
			} else {
				double[] b = bars.get(bars.size() - 1);
				b[0] = d[0];
				b[2] = Math.max(b[2], d[2]);
				b[3] = Math.min(b[3], d[3]);
				b[4] = d[4];
				b[5] += d[5];
				b[6] += d[6];
			}
			lastKey = key;
		}
		int end = seqno < 0 ? bars.size() - 1 : Math.min(seqno, bars.size() - 1);
		int start = Math.max(0, end - Math.max(0, num) + 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		for (int i = start; i <= end; i++) {
			double[] b = bars.get(i);
			o.writeInt(i);
			o.writeInt((int) b[0]);
			o.writeFloat((float) b[1]);
			o.writeFloat((float) b[2]);
			o.writeFloat((float) b[3]);
			o.writeFloat((float) b[4]);
			o.writeDouble(b[5]);
			o.writeDouble(b[6]);
		}
		o.flush();
		return bytes.toByteArray();
	}

	/** Day (1), ISO week (2) or month (3) a yyyyMMdd date belongs to. */
	private static long periodKey(int date, int zq) {
		if (zq == 2) {
			LocalDate d = LocalDate.of(date / 10000, date / 100 % 100, date % 100);
			return d.get(IsoFields.WEEK_BASED_YEAR) * 100L + d.get(IsoFields.WEEK_OF_WEEK_BASED_YEAR);
		}
		if (zq == 3) {
			return date / 100;
		}
		return date;
	}

	// ---- type 11: 30-byte finance records of every stock ----
	private static byte[] finance(Market m) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream o = new DataOutputStream(bytes);
		int q = m.quarters();
		for (Security sec : m.all()) {
			if (sec.isIndex()) {
				continue;
			}
			o.write(fixed(sec.code, 6));
			o.writeShort(sec.market);
			o.writeDouble(sec.floatShares * sec.preClose); // float market value
			o.writeDouble(sec.totalShares * sec.preClose); // total market value
			o.writeFloat((float) Security.round2(sec.epsAnnual * q / 4));
			o.writeShort(q);
		}
		o.flush();
		return bytes.toByteArray();
	}

	/** GBK text in exactly n bytes, padded with spaces, cut at a whole character. */
	private static byte[] fixed(String text, int n) {
		byte[] out = new byte[n];
		Arrays.fill(out, (byte) ' ');
		int used = 0;
		for (int i = 0; i < text.length(); i++) {
			byte[] c = text.substring(i, i + 1).getBytes(GBK);
			if (used + c.length > n) {
				break;
			}
			System.arraycopy(c, 0, out, used, c.length);
			used += c.length;
		}
		return out;
	}
}
