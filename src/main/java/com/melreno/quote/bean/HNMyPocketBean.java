/*
 * Holds one fund from the private-fund pocket list, and returns its money without commas.
 */
package com.melreno.quote.bean;

/*私募基金我的口袋的中基金实体类*/
public class HNMyPocketBean {
	public String id;
	public String name;
	public String startData;
	public String deadline;
	public String status;
	public String money;
	
	public String getMoney() {
		if(money.contains(",")) {
			money = money.replace(",", "");
		}
		return money;
	}
}
