/*
 * Carries one snapshot of quote values as a Serializable, mutable bean. It is a wide set of
 * private fields, each reached only through a matching getter and setter, with no validation,
 * derivation or cross-field logic. Whatever fills the object sets values one at a time. A field
 * never set keeps Java's default: 0 for the numeric fields and null for the three Strings. So a
 * zero reading can mean a real zero or a value never supplied. Field types mix float, long, int
 * and double as declared, so readers must match each getter's return type.
 */
package com.melreno.quote.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class structure. Adding, removing
 * or retyping a field or a non-private method changes that value, and copies serialized before the
 * change then fail to deserialize with InvalidClassException.
 */
public class RealTime implements Serializable{

    /**
     * stockcode, stockname and markettime are the only reference-typed fields. All three start
     * null and are returned exactly as stored, so callers must handle null before comparing or
     * displaying them.
     */
    private String stockcode;
    private String stockname;
    /**
     * open, lasted and close are float, which keeps about seven significant digits. For example,
     * 10.1f widened to double reads 10.100000381469727, so compare these values with a tolerance
     * rather than with ==.
     */
    private float open;
    private float lasted;//最新价格
    private float close;
    /**
     * vol and amt are long, so they hold whole numbers only. A fractional value must be rounded or
     * truncated by the caller before setVol or setAmt. By contrast, currentAmt, cjsl and cjje are
     * double.
     */
    private long  vol;
    private long  amt;
    /**
     * bp1 to bp5 and bs1 to bs5 alternate float then long for indexes 1 to 5, and sp1 to sp5 with
     * ss1 to ss5 repeat the same shape. Nothing in the class keeps a pair consistent, so a filler
     * that updates one member must update its partner itself.
     */
    private float bp1;
    private long bs1;
    private float bp2;
    private long  bs2;
    private float bp3;
    private long  bs3;
    private float bp4;
    private long  bs4;
    private float bp5;
    private long  bs5;
    private float sp1;
    private long ss1;
    private float sp2;
    private long ss2;
    private float sp3;
    private long ss3;
    private float sp4;
    private long ss4;
    private float sp5;
    private long ss5;
    private float zf;
    private float zd;
    private float zhenf;
    /**
     * No stored value is derived from another. Setting high or low does not touch zhenf, hightop
     * or lowbottom, so each must be set separately.
     */
    private float high;
    private float hightop;
    private float low;
    private float lowbottom;
    /**
     * currentvol and actualvol are long while currentAmt is double, so arithmetic mixing them
     * promotes to double. A long above 2^53 (9007199254740992) can then lose precision; for
     * example, 9007199254740993 becomes 9007199254740992.0.
     */
    private long currentvol;
    private long actualvol;
    private double currentAmt;
    private float leadingindex;
    /**
     * markettime is kept as text and never parsed here, while quoetime and lasttime are long. No
     * code relates the three, so their formats and units are whatever the filler supplies.
     */
    private String markettime;
    private int npnum;
    private int wpnum;
    private int market;
    private int tp;
    /**
     * sp is an int field separate from the float fields sp1 to sp5. getSp and setSp read and write
     * only this int.
     */
    private int sp;
    private long quoetime;
    private long lasttime;
    private int stocktype;
    private int volchangeindex;

    /**
     * wc is declared float here but int in Stock. Any code copying between the two beans needs an
     * explicit cast, which drops the fraction; for example, 12.7f becomes 12.
     */
    private float lb;
    private float wb;
    private float wc;

    /**
     * Six double fields end in cje. The eighteen ints that follow combine six prefixes (none, ag,
     * bg, jj, zxb, cyb) with szjs, xdjs and pjjs. All are independent values, and no total across
     * them is computed here.
     */
    private double agcje;
    private double bgcje;
    private double jjcje;
    private double qzcje;
    private double zqcje;
    private double gzcje;
    private int szjs;
    private int xdjs;
    private int pjjs;
    private int agszjs;
    private int agxdjs;
    private int  agpjjs;
    private int bgszjs;
    private int  bgxdjs;
    private int bgpjjs;
    private int jjszjs;
    private int  jjxdjs;
    private int jjpjjs;
    private int zxbszjs;
    private int zxbxdjs;
    private int zxbpjjs;
    private int cybszjs;
    private int cybxdjs;
    private int cybpjjs;

    private double cjsl;//成交数量
    private double cjje;//成交金额

    /**
     * mxid and nwp are int, so they top out at 2147483647. Their setters store any value, negative
     * included, without a range check.
     */
    private int mxid;

    private int nwp;

    /**
     * Every getter returns its field's current value and every setter overwrites it, with no
     * range, null or sign checks. Numeric getters return primitives, so they never return null.
     */
    public float getOpen() {
        return open;
    }

    public void setOpen(float open) {
        this.open = open;
    }

    public String getMarkettime() {
        return markettime;
    }

    public void setMarkettime(String markettime) {
        this.markettime = markettime;
    }

    public float getClose() {
        return close;
    }

    public void setClose(float close) {
        this.close = close;
    }

    public long getVol() {
        return vol;
    }

    public void setVol(long vol) {
        this.vol = vol;
    }

    public long getAmt() {
        return amt;
    }

    public void setAmt(long amt) {
        this.amt = amt;
    }

    public float getLeadingindex() {
        return leadingindex;
    }

    public void setLeadingindex(float leadingindex) {
        this.leadingindex = leadingindex;
    }

    public float getHigh() {
        return high;
    }

    public void setHigh(float high) {
        this.high = high;
    }

    public float getLow() {
        return low;
    }

    public void setLow(float low) {
        this.low = low;
    }

    public long getQuoetime() {
        return quoetime;
    }

    /**
     * Stores the long as given; no unit or epoch is assumed or checked here.
     */
    public void setQuoetime(long quoetime) {
        this.quoetime = quoetime;
    }

    public long getLasttime() {
        return lasttime;
    }

    public void setLasttime(long lasttime) {
        this.lasttime = lasttime;
    }

    public String getStockcode() {
        return stockcode;
    }

    public void setStockcode(String stockcode) {
        this.stockcode = stockcode;
    }

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public int getTp() {
        return tp;
    }

    public void setTp(int tp) {
        this.tp = tp;
    }

    public float getLasted() {
        return lasted;
    }

    public void setLasted(float lasted) {
        this.lasted = lasted;
    }

    public float getBp1() {
        return bp1;
    }

    public void setBp1(float bp1) {
        this.bp1 = bp1;
    }

    public long getBs1() {
        return bs1;
    }

    public void setBs1(long bs1) {
        this.bs1 = bs1;
    }

    public float getBp2() {
        return bp2;
    }

    public void setBp2(float bp2) {
        this.bp2 = bp2;
    }

    public long getBs2() {
        return bs2;
    }

    public void setBs2(long bs2) {
        this.bs2 = bs2;
    }

    public float getBp3() {
        return bp3;
    }

    public void setBp3(float bp3) {
        this.bp3 = bp3;
    }

    public long getBs3() {
        return bs3;
    }

    public void setBs3(long bs3) {
        this.bs3 = bs3;
    }

    public float getBp4() {
        return bp4;
    }

    public void setBp4(float bp4) {
        this.bp4 = bp4;
    }

    public long getBs4() {
        return bs4;
    }

    public void setBs4(long bs4) {
        this.bs4 = bs4;
    }

    public float getBp5() {
        return bp5;
    }

    public void setBp5(float bp5) {
        this.bp5 = bp5;
    }

    public long getBs5() {
        return bs5;
    }

    public void setBs5(long bs5) {
        this.bs5 = bs5;
    }

    public float getSp1() {
        return sp1;
    }

    public void setSp1(float sp1) {
        this.sp1 = sp1;
    }

    public long getSs1() {
        return ss1;
    }

    public void setSs1(long ss1) {
        this.ss1 = ss1;
    }

    public float getSp2() {
        return sp2;
    }

    public void setSp2(float sp2) {
        this.sp2 = sp2;
    }

    public long getSs2() {
        return ss2;
    }

    public void setSs2(long ss2) {
        this.ss2 = ss2;
    }

    public float getSp3() {
        return sp3;
    }

    public void setSp3(float sp3) {
        this.sp3 = sp3;
    }

    public long getSs3() {
        return ss3;
    }

    public void setSs3(long ss3) {
        this.ss3 = ss3;
    }

    public float getSp4() {
        return sp4;
    }

    public void setSp4(float sp4) {
        this.sp4 = sp4;
    }

    public long getSs4() {
        return ss4;
    }

    public void setSs4(long ss4) {
        this.ss4 = ss4;
    }

    public float getSp5() {
        return sp5;
    }

    public void setSp5(float sp5) {
        this.sp5 = sp5;
    }

    public long getSs5() {
        return ss5;
    }

    public void setSs5(long ss5) {
        this.ss5 = ss5;
    }

    public int getNpnum() {
        return npnum;
    }

    public void setNpnum(int npnum) {
        this.npnum = npnum;
    }

    public int getWpnum() {
        return wpnum;
    }

    public void setWpnum(int wpnum) {
        this.wpnum = wpnum;
    }

    public float getZf() {
        return zf;
    }

    public void setZf(float zf) {
        this.zf = zf;
    }

    public float getZd() {
        return zd;
    }

    public void setZd(float zd) {
        this.zd = zd;
    }

    public float getHightop() {
        return hightop;
    }

    public void setHightop(float hightop) {
        this.hightop = hightop;
    }

    public float getLowbottom() {
        return lowbottom;
    }

    public void setLowbottom(float lowbottom) {
        this.lowbottom = lowbottom;
    }

    public long getCurrentvol() {
        return currentvol;
    }

    public void setCurrentvol(long currentvol) {
        this.currentvol = currentvol;
    }

    public long getActualvol() {
        return actualvol;
    }

    public void setActualvol(long actualvol) {
        this.actualvol = actualvol;
    }

    public int getStocktype() {
        return stocktype;
    }

    public void setStocktype(int stocktype) {
        this.stocktype = stocktype;
    }

    /**
     * Returns double, while getAmt returns long. A caller combining the two gets double arithmetic
     * and the precision limits that come with it.
     */
    public double getCurrentAmt() {
        return currentAmt;
    }

    public void setCurrentAmt(double currentAmt) {
        this.currentAmt = currentAmt;
    }

    public int getVolchangeindex() {
        return volchangeindex;
    }

    public void setVolchangeindex(int volchangeindex) {
        this.volchangeindex = volchangeindex;
    }

    public float getZhenf() {
        return zhenf;
    }

    public void setZhenf(float zhenf) {
        this.zhenf = zhenf;
    }

    public float getLb() {
        return lb;
    }

    public void setLb(float lb) {
        this.lb = lb;
    }

    public float getWb() {
        return wb;
    }

    public void setWb(float wb) {
        this.wb = wb;
    }

    public float getWc() {
        return wc;
    }

    public void setWc(float wc) {
        this.wc = wc;
    }

    public double getAgcje() {
        return agcje;
    }

    public void setAgcje(double agcje) {
        this.agcje = agcje;
    }

    public double getBgcje() {
        return bgcje;
    }

    public void setBgcje(double bgcje) {
        this.bgcje = bgcje;
    }

    public double getJjcje() {
        return jjcje;
    }

    public void setJjcje(double jjcje) {
        this.jjcje = jjcje;
    }

    public double getQzcje() {
        return qzcje;
    }

    public void setQzcje(double qzcje) {
        this.qzcje = qzcje;
    }

    public double getZqcje() {
        return zqcje;
    }

    public void setZqcje(double zqcje) {
        this.zqcje = zqcje;
    }

    public double getGzcje() {
        return gzcje;
    }

    public void setGzcje(double gzcje) {
        this.gzcje = gzcje;
    }

    public int getSzjs() {
        return szjs;
    }

    public void setSzjs(int szjs) {
        this.szjs = szjs;
    }

    public int getXdjs() {
        return xdjs;
    }

    public void setXdjs(int xdjs) {
        this.xdjs = xdjs;
    }

    public int getPjjs() {
        return pjjs;
    }

    public void setPjjs(int pjjs) {
        this.pjjs = pjjs;
    }

    public int getAgszjs() {
        return agszjs;
    }

    public void setAgszjs(int agszjs) {
        this.agszjs = agszjs;
    }

    public int getAgxdjs() {
        return agxdjs;
    }

    public void setAgxdjs(int agxdjs) {
        this.agxdjs = agxdjs;
    }

    public int getAgpjjs() {
        return agpjjs;
    }

    public void setAgpjjs(int agpjjs) {
        this.agpjjs = agpjjs;
    }

    public int getBgszjs() {
        return bgszjs;
    }

    public void setBgszjs(int bgszjs) {
        this.bgszjs = bgszjs;
    }

    public int getBgxdjs() {
        return bgxdjs;
    }

    public void setBgxdjs(int bgxdjs) {
        this.bgxdjs = bgxdjs;
    }

    public int getBgpjjs() {
        return bgpjjs;
    }

    public void setBgpjjs(int bgpjjs) {
        this.bgpjjs = bgpjjs;
    }

    public int getJjszjs() {
        return jjszjs;
    }

    public void setJjszjs(int jjszjs) {
        this.jjszjs = jjszjs;
    }

    public int getJjxdjs() {
        return jjxdjs;
    }

    public void setJjxdjs(int jjxdjs) {
        this.jjxdjs = jjxdjs;
    }

    public int getJjpjjs() {
        return jjpjjs;
    }

    public void setJjpjjs(int jjpjjs) {
        this.jjpjjs = jjpjjs;
    }

    public int getZxbszjs() {
        return zxbszjs;
    }

    public void setZxbszjs(int zxbszjs) {
        this.zxbszjs = zxbszjs;
    }

    public int getZxbxdjs() {
        return zxbxdjs;
    }

    public void setZxbxdjs(int zxbxdjs) {
        this.zxbxdjs = zxbxdjs;
    }

    public int getZxbpjjs() {
        return zxbpjjs;
    }

    public void setZxbpjjs(int zxbpjjs) {
        this.zxbpjjs = zxbpjjs;
    }

    public int getCybszjs() {
        return cybszjs;
    }

    public void setCybszjs(int cybszjs) {
        this.cybszjs = cybszjs;
    }

    public int getCybxdjs() {
        return cybxdjs;
    }

    public void setCybxdjs(int cybxdjs) {
        this.cybxdjs = cybxdjs;
    }

    public int getCybpjjs() {
        return cybpjjs;
    }

    public void setCybpjjs(int cybpjjs) {
        this.cybpjjs = cybpjjs;
    }

    /**
     * getCjsl and getCjje read only their own double fields. Stock declares fields with the same
     * names and types, so these values copy across without conversion.
     */
    public double getCjsl() {
        return cjsl;
    }

    public void setCjsl(double cjsl) {
        this.cjsl = cjsl;
    }

    public double getCjje() {
        return cjje;
    }

    public void setCjje(double cjje) {
        this.cjje = cjje;
    }

    public int getNwp() {
        return nwp;
    }

    public void setNwp(int nwp) {
        this.nwp = nwp;
    }

    public int getSp() {
        return sp;
    }

    public void setSp(int sp) {
        this.sp = sp;
    }

    public int getMxid() {
        return mxid;
    }

    public void setMxid(int mxid) {
        this.mxid = mxid;
    }

    /**
     * Returns null if setStockname was never called, since the field has no initial value.
     */
    public String getStockname() {
        return stockname;
    }

    public void setStockname(String stockname) {
        this.stockname = stockname;
    }
}
