/*
 * Defines a persistable, serializable record of quote and share fields, as the field comments
 * describe. Extending LitePal's DataSupport lets instances be saved and queried through LitePal.
 * The fields are plain values reached through getter and setter pairs with no logic between them.
 * Primitive fields read 0 until set, while the four boxed Double fields read null. Nothing
 * computes one field from another, so whoever fills the object must supply each value.
 */
package com.melreno.quote.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * DataSupport maps non-static fields to table columns, so renaming or retyping a field changes the
 * stored schema. With no declared serialVersionUID, the same edits also break previously
 * serialized copies.
 */
public class Stock extends DataSupport implements Serializable{

    private String zqdm;//证券代码
    private String zqjc;//证券简称
    private float zrsp;//昨日收盘
    private float jrkp;//今日开盘
    private float zgcj;//最高成交
    private float zdcj;//最低成交
    private float zjcj;//最新成交
    private double cjsl;//成交数量
    private double cjje;//成交金额
    private float sj1;//卖价
    private float bj1;//买价

    private float zf;//涨幅
    private float zd;//涨跌

    private float zhenf;//振幅
    private float lb;//量比
    private float wb;//委比
    private int wc;//委差
    private int xl;//箱量
    /**
     * sftp and zqlb are plain ints with no allowed-value check; any int is stored.
     */
    private int sftp;//是否停牌
    private int zqlb;//证券类别

    private int  market;
    private int nwp;
    /**
     * zsz, ltsz, zgb and ltgb are boxed Double, so an unset value is null rather than 0. Unboxing
     * one, as in double x = getZsz(), throws NullPointerException until its setter has run.
     */
    private Double zsz;//总市值
    private Double ltsz;//流通市值

    private float mgsy;
    private int cjlhsxs;//成交量合手股数
    private int syjd;


    private Double zgb;
    private Double ltgb;

    public Double getLtsz() {
        return ltsz;
    }

    public void setLtsz(Double ltsz) {
        this.ltsz = ltsz;
    }

    public Double getZsz() {
        return zsz;
    }

    public void setZsz(Double zsz) {
        this.zsz = zsz;
    }

    public float getMgsy() {
        return mgsy;
    }

    public void setMgsy(float mgsy) {
        this.mgsy = mgsy;
    }

    public int getSyjd() {
        return syjd;
    }

    public void setSyjd(int syjd) {
        this.syjd = syjd;
    }

    public String getZqdm() {
        return zqdm;
    }

    public void setZqdm(String zqdm) {
        this.zqdm = zqdm;
    }

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }

    public int getZqlb() {
        return zqlb;
    }

    public void setZqlb(int zqlb) {
        this.zqlb = zqlb;
    }

    public int getSftp() {
        return sftp;
    }

    public void setSftp(int sftp) {
        this.sftp = sftp;
    }

    public float getJrkp() {
        return jrkp;
    }

    public void setJrkp(float jrkp) {
        this.jrkp = jrkp;
    }

    public float getZgcj() {
        return zgcj;
    }

    public void setZgcj(float zgcj) {
        this.zgcj = zgcj;
    }

    public float getZdcj() {
        return zdcj;
    }

    public void setZdcj(float zdcj) {
        this.zdcj = zdcj;
    }

    public float getZjcj() {
        return zjcj;
    }

    public void setZjcj(float zjcj) {
        this.zjcj = zjcj;
    }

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

    public float getSj1() {
        return sj1;
    }

    public void setSj1(float sj1) {
        this.sj1 = sj1;
    }

    public float getBj1() {
        return bj1;
    }

    public void setBj1(float bj1) {
        this.bj1 = bj1;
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

    /**
     * Returns int. Storing a fractional value requires the caller to cast, which truncates toward
     * zero; for example, -3.9 becomes -3.
     */
    public int getWc() {
        return wc;
    }

    public void setWc(int wc) {
        this.wc = wc;
    }

    public int getXl() {
        return xl;
    }

    public void setXl(int xl) {
        this.xl = xl;
    }

    public int getNwp() {
        return nwp;
    }

    public void setNwp(int nwp) {
        this.nwp = nwp;
    }

    public String getZqjc() {
        return zqjc;
    }

    public void setZqjc(String zqjc) {
        this.zqjc = zqjc;
    }

    public float getZrsp() {
        return zrsp;
    }

    public void setZrsp(float zrsp) {
        this.zrsp = zrsp;
    }

    /**
     * Returns the stored int; no method here multiplies or divides cjsl by it.
     */
    public int getCjlhsxs() {
        return cjlhsxs;
    }

    public void setCjlhsxs(int cjlhsxs) {
        this.cjlhsxs = cjlhsxs;
    }

    public Double getLtgb() {
        return ltgb;
    }

    public void setLtgb(Double ltgb) {
        this.ltgb = ltgb;
    }

    /**
     * Like getLtgb, returns null rather than 0 before setZgb is called.
     */
    public Double getZgb() {
        return zgb;
    }

    public void setZgb(Double zgb) {
        this.zgb = zgb;
    }
}
