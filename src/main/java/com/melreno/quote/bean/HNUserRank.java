/*
 * Holds one contestant's ranking row: rank, user id, net worth, return, weekly rise, city or
 * company, and prize. The fields are declared after the accessors. getUserId masks the middle of
 * long ids for display, while getUserIdWithoutEncrypt returns the stored value unchanged.
 */
package com.melreno.quote.bean;

/**
 * 初赛用户排名信息实体类
 */
public class HNUserRank {

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    /**
     * 用户id
     */
    public String getUserId() {
        String str = "";
        if (null != userId) {
            // Ids shorter than 11 characters are returned whole. Longer ids keep the first three
            // characters and everything from index 7, with characters 3 to 6 replaced by four
            // asterisks, so 12345678901 becomes 123****8901. A null id gives an empty string.
            if (userId.length() < 11) {
                str = userId;
            } else {
                str = userId.substring(0, 3) + "****"
                        + userId.substring(7, userId.length());

            }
        }

        return str;
    }
    
    public String getUserIdWithoutEncrypt() {
    	return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * 净值
     */
    public String getNetWorth() {
        return netWorth;
    }

    public void setNetWorth(String netWorth) {
        this.netWorth = netWorth;
    }


    /**
     * 收益率
     */
    public double getIncomePer() {
        return incomePer;
    }

    public void setIncomePer(double incomePer) {
        this.incomePer = incomePer;
    }

    /**
     * 周上涨
     */
    public double getWeekRisePer() {
        return weekRisePer;
    }

    public void setWeekRisePer(double weekRisePer) {
        this.weekRisePer = weekRisePer;
    }

    /**
     * 城市或公司
     */
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    /**
     * 奖品
     */
    public String getPrize() {
        return prize;
    }

    public void setPrize(String prize) {
        this.prize = prize;
    }

    /**
     * 排名
     */
    private int rank;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 净值
     */
    private String netWorth;

    /**
     * 收益率
     */
    private double incomePer;

    /**
     * 周上涨
     */
    private double weekRisePer;

    /**
     * 城市或公司
     */
    private String data;

    /**
     * 奖品
     */
    private String prize;
}
