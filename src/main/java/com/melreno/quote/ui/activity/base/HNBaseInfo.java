/*
 * Static values shared across the app: server base URLs, local and external image folders, cached
 * account figures kept as strings with the default "0", the portrait URL and the authentication
 * result. All fields are mutable and belong to no instance. url_microage and url_newMicroage both
 * read the "hn.server" system property, so when it is set both share one host and differ only in
 * their path suffixes.
 */
package com.melreno.quote.ui.activity.base;

import android.os.Environment;

import java.io.File;

/**
 * 基本参数信息类
 */
public class HNBaseInfo {

    public static final String serviceUrl = "com.melreno.quote.util.FlushConfirmNinePasdService";
    public static int k = 0;
    /**
     * 浮动盈亏
     */
    public static String sum_profit = "0";
    /**
     * 当前市值
     */
    public static String sum_hold_cost = "0";
    /**
     * 可用资金
     */
    public static String available_money = "0";
    /**
     * 应用存储当前地址
     */
    public static String imgPath = "/data/data/com.melreno.quote.app/files/img/";

    /** sd卡目录位置 */
    public static String sdPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath()
            + File.separator + "hn" + File.separator + "img/";

    /**
     * 微股市源切换url地址
     */
    public static String url_microage = System.getProperty("hn.server", "http://203.0.113.1:9067") + "/hn_api/";

    /**
     * 卓越源链接
     */
    public static String url = "http://203.0.113.1:9067/openapi/";

    /**
     * 新微股市源切换url地址
     */
    public static String url_newMicroage = System.getProperty("hn.server", "http://203.0.113.2:8084") + "/caopanjia";

    public static int phase1 = 0;

    public static int counter = 0;

    /**
     * 用户头像URL
     */

    public static String image;
    /**
     * 认证结果
     */
    public static int auth_result;


}
