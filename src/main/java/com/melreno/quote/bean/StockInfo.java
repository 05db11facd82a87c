/*
 * Holds five display strings for one stock row, all supplied together by the single constructor
 * and changeable afterwards through setters.
 */
package com.melreno.quote.bean;

public class StockInfo {

    private String name;

    private String code;

    /**
     * Price, change and rate are kept as String, so no rounding or arithmetic happens here, and
     * callers must parse them before computing with them.
     */
    private String mCurrentPrice;

    private String mDelta;

    private String mRate;

    /**
     * The only constructor needs all five values in this order and stores them unchecked, so null
     * or unformatted text passes straight through to the getters.
     */
    public StockInfo(String name, String code, String mCurrentPrice, String mDelta, String mRate) {
        this.name = name;
        this.code = code;
        this.mCurrentPrice = mCurrentPrice;
        this.mDelta = mDelta;
        this.mRate = mRate;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Getter names keep the field's m prefix, as in getmCurrentPrice, so code calling them by name
     * must use that exact spelling.
     */
    public String getmCurrentPrice() {
        return mCurrentPrice;
    }

    public void setmCurrentPrice(String mCurrentPrice) {
        this.mCurrentPrice = mCurrentPrice;
    }

    public String getmDelta() {
        return mDelta;
    }

    public void setmDelta(String mDelta) {
        this.mDelta = mDelta;
    }

    public String getmRate() {
        return mRate;
    }

    public void setmRate(String mRate) {
        this.mRate = mRate;
    }
}
