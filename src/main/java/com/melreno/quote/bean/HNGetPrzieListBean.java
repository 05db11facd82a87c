/*
 * A titled list of HNUserRank rows; the list starts empty, not null.
 */
package com.melreno.quote.bean;

import java.util.ArrayList;
import java.util.List;

public class HNGetPrzieListBean {
	public String title;
	public List<HNUserRank> lis = new ArrayList<HNUserRank>();
}
