// Part of the replacement server (stand-in for the real quote server): one security of the simulated market.
// Its intraday path, volumes and daily history are generated once, deterministically from a seed and the
// trading day; what is "current" follows the session clock of Market.
package server;

import java.util.Random;

public final class Security {
	/** Price steps of the session: one every STEP seconds over the 4 trading hours. */
	static final int STEP = 15;
	static final int STEPS = Market.SESSION_END / STEP;

	public final String code, name, pinyin;
	public final int market, type;
	public final double preClose;

	final Market owner;
	final long seed;
	final double totalShares, floatShares;
	final double epsAnnual;

	// intraday, index = step 0..STEPS
	final double[] path, hi, lo, cumVol, cumAmt, lead;
	final int[] outerLots, innerLots;

	// daily history before the trading day, oldest first
	final int[] hDate;
	final double[] hOpen, hHigh, hLow, hClose, hVol, hAmt; // hVol in lots

	Security(Market owner, String code, String name, String pinyin, int market, int type, double base,
			double totalShares, double floatRatio, double epsAnnual, long seed, int[] pastDates) {
		this.owner = owner;
		this.code = code;
		this.name = name;
		this.pinyin = pinyin;
		this.market = market;
		this.type = type;
		this.seed = seed;
		this.totalShares = totalShares;
		this.floatShares = totalShares * floatRatio;
		this.epsAnnual = epsAnnual;
		boolean index = isIndex();
		Random r = new Random(seed);
		this.preClose = round2(base * (1 + (r.nextDouble() - 0.5) * 0.1));

		// volume of a whole day, in shares
		double dayShares = index ? (market == 1 ? 2.8e10 : (code.equals("399006") ? 1.2e10 : 3.6e10))
				: floatShares * (0.004 + 0.026 * r.nextDouble());
		double amtPerShare = index ? 12 : 0;

		// intraday path, bounded by the limits
		double up = limitUp(), down = limitDown();
		double sig = (index ? 0.010 : 0.022) / Math.sqrt(STEPS);
		double drift = (r.nextDouble() - 0.5) * (index ? 0.03 : 0.08) / STEPS;
		double x = preClose * (1 + (r.nextDouble() - 0.5) * (index ? 0.006 : 0.02));
		double offset = 0;
		path = new double[STEPS + 1];
		hi = new double[STEPS + 1];
		lo = new double[STEPS + 1];
		cumVol = new double[STEPS + 1];
		cumAmt = new double[STEPS + 1];
		lead = new double[STEPS + 1];
		outerLots = new int[STEPS + 1];
		innerLots = new int[STEPS + 1];
		double perStep = dayShares / (STEPS + 1);
		for (int k = 0; k <= STEPS; k++) {
			x = Math.max(down, Math.min(up, x));
			path[k] = round2(x);
			hi[k] = k == 0 ? path[k] : Math.max(hi[k - 1], path[k]);
			lo[k] = k == 0 ? path[k] : Math.min(lo[k - 1], path[k]);
			double v = Math.round(perStep * (k == 0 ? 3 : 0.4 + 1.2 * r.nextDouble()) / 100) * 100.0;
			cumVol[k] = (k == 0 ? 0 : cumVol[k - 1]) + v;
			cumAmt[k] = (k == 0 ? 0 : cumAmt[k - 1]) + v * (index ? amtPerShare : path[k]);
			int lots = (int) (v / 100);
			if (k == 0) {
				outerLots[k] = lots / 2;
				innerLots[k] = lots - lots / 2;
			} else if (path[k] >= path[k - 1]) {
				outerLots[k] = outerLots[k - 1] + lots;
				innerLots[k] = innerLots[k - 1];
			} else {
				outerLots[k] = outerLots[k - 1];
				innerLots[k] = innerLots[k - 1] + lots;
			}
			offset = Math.max(-0.008, Math.min(0.008, offset + 0.0004 * r.nextGaussian()));
			lead[k] = index ? round2(path[k] * (1 + offset)) : 0;
			x *= Math.exp(drift + sig * r.nextGaussian());
		}

		// daily history, generated backwards from the previous close, mean-reverting to the base price
		int n = pastDates.length;
		hDate = pastDates.clone();
		hOpen = new double[n];
		hHigh = new double[n];
		hLow = new double[n];
		hClose = new double[n];
		hVol = new double[n];
		hAmt = new double[n];
		Random h = new Random(seed ^ 0x2545F4914F6CDD1DL);
		double sigD = index ? 0.011 : 0.022;
		double anchor = Math.log(base);
		hClose[n - 1] = preClose;
		for (int j = n - 1; j > 0; j--) {
			double c = hClose[j];
			double ret = sigD * h.nextGaussian() + 0.02 * (Math.log(c) - anchor);
			ret = Math.max(-0.095, Math.min(0.095, ret));
			hClose[j - 1] = round2(c / (1 + ret));
		}
		for (int j = 0; j < n; j++) {
			double pc = j > 0 ? hClose[j - 1] : hClose[0];
			double top = round2(pc * 1.1), bottom = round2(pc * 0.9);
			double c = hClose[j];
			double o = Math.max(bottom, Math.min(top, round2(pc * (1 + 0.006 * h.nextGaussian()))));
			hOpen[j] = o;
			hHigh[j] = Math.min(top, round2(Math.max(o, c) * (1 + Math.abs(h.nextGaussian()) * 0.01)));
			hLow[j] = Math.max(bottom, round2(Math.min(o, c) * (1 - Math.abs(h.nextGaussian()) * 0.01)));
			hHigh[j] = Math.max(hHigh[j], Math.max(o, c));
			hLow[j] = Math.min(hLow[j], Math.min(o, c));
			hVol[j] = Math.round(dayShares / 100 * (0.5 + h.nextDouble()));
			hAmt[j] = hVol[j] * 100 * (index ? amtPerShare : (hOpen[j] + hHigh[j] + hLow[j] + c) / 4);
		}
	}

	public boolean isIndex() {
		return type == 7 || type == 16;
	}

	/** Current price, rounded to 0.01; the previous close before the open. */
	public double price() {
		return last(owner.sessionSecond());
	}

	public double limitUp() {
		return round2(preClose * 1.1);
	}

	public double limitDown() {
		return round2(preClose * 0.9);
	}

	// ---- state at session second s (s < 0: before the open, flat at the previous close) ----

	static int step(int s) {
		return Math.min(s / STEP, STEPS);
	}

	double last(int s) {
		return s < 0 ? preClose : path[step(s)];
	}

	double open(int s) {
		return s < 0 ? preClose : path[0];
	}

	double high(int s) {
		return s < 0 ? preClose : hi[step(s)];
	}

	double low(int s) {
		return s < 0 ? preClose : lo[step(s)];
	}

	/** Cumulative volume in shares. */
	double vol(int s) {
		return s < 0 ? 0 : cumVol[step(s)];
	}

	double amt(int s) {
		return s < 0 ? 0 : cumAmt[step(s)];
	}

	/** Volume of the last step, in shares. */
	double tickVol(int s) {
		if (s < 0) {
			return 0;
		}
		int k = step(s);
		return cumVol[k] - (k == 0 ? 0 : cumVol[k - 1]);
	}

	double tickAmt(int s) {
		if (s < 0) {
			return 0;
		}
		int k = step(s);
		return cumAmt[k] - (k == 0 ? 0 : cumAmt[k - 1]);
	}

	int outer(int s) {
		return s < 0 ? 0 : outerLots[step(s)];
	}

	int inner(int s) {
		return s < 0 ? 0 : innerLots[step(s)];
	}

	/** 1 when the last step went up (outer), 0 otherwise. */
	int upTick(int s) {
		if (s < 0) {
			return 0;
		}
		int k = step(s);
		return k > 0 && path[k] >= path[k - 1] ? 1 : 0;
	}

	double leadIndex(int s) {
		return s < 0 ? preClose : lead[step(s)];
	}

	double change(int s) {
		return round2(last(s) - preClose);
	}

	/** Change as a fraction of the previous close. */
	double changeRate(int s) {
		return (last(s) - preClose) / preClose;
	}

	/** Amplitude as a fraction of the previous close. */
	double amplitude(int s) {
		return (high(s) - low(s)) / preClose;
	}

	/** Volume ratio: volume per minute today against the mean of the last 5 days. */
	double volumeRatio(int s) {
		if (s <= 0) {
			return 0;
		}
		double sum = 0;
		int n = Math.min(5, hVol.length);
		for (int j = hVol.length - n; j < hVol.length; j++) {
			sum += hVol[j] * 100;
		}
		double minutes = Math.max(1, Math.min(240, s / 60.0));
		return sum == 0 ? 0 : (vol(s) / minutes) / (sum / n / 240);
	}

	/**
	 * Five-level book around the last price: level 1..5 of the asks (side 0) or bids (side 1),
	 * {price, shares}; a level beyond the limits is empty.
	 */
	double[] book(int s, int side, int level) {
		if (isIndex()) {
			return new double[] { 0, 0 };
		}
		double p = last(s);
		double price = side == 0 ? round2(p + level * 0.01) : round2(p - (level - 1) * 0.01);
		if (price > limitUp() || price < limitDown() || (side == 0 && p >= limitUp())
				|| (side == 1 && p <= limitDown())) {
			return new double[] { 0, 0 };
		}
		long z = seed ^ ((s < 0 ? -1 : step(s)) * 0x9E3779B97F4A7C15L) ^ (side * 10 + level) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 30)) * 0xBF58476D1CE4E5B9L;
		z = (z ^ (z >>> 27)) * 0x94D049BB133111EBL;
		z = z ^ (z >>> 31);
		return new double[] { price, (1 + Math.abs(z % 500)) * 100 };
	}

	static double round2(double v) {
		return Math.round(v * 100) / 100.0;
	}
}
