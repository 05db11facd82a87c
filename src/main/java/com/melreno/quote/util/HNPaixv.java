/*
 * Sorts a list of self-selected stocks in place by attention time, current price or attention
 * price, ascending or descending. A single static method runs a selection sort whose comparison is
 * chosen by two integer codes, and it reorders entries with Collections.swap.
 */
package com.melreno.quote.util;

import com.melreno.quote.bean.HNSelfSelectStockInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;

public class HNPaixv {
    /**
     * sorj 1 sorts ascending and sorj 2 descending; any other value leaves the list unchanged.
     * timeorprice 1 compares attentime, 2 compares nowPrice, and any other value compares
     * attenPrice.
     */
    public static void selfstockpx(int sorj, int timeorprice, List<HNSelfSelectStockInfo> stocks){
    	try {
			
		
    	// Selection sort: each pass moves the first or last of the entries from i on into place i.
    	for(int i=0;i<stocks.size();i++){
    		// min holds the index of the best entry seen so far in this pass. For example,
    		// ascending prices 3.5, 1.2, 2.0 give min 1 on the first pass, so the list becomes
    		// 1.2, 3.5, 2.0 and then 1.2, 2.0, 3.5.
    		int min = i;
    		   if(timeorprice == 1){
    				// attentime must match yyyy-MM-dd HH:mm:ss. A value that fails to parse throws
    				// ParseException, which stops the sort and leaves the list partly sorted.
    				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    				if(sorj == 1){
    					for(int j=i+1;j<stocks.size();j++){
    						// The millisecond time is compared as a long.
    						long np1 = format.parse(stocks.get(min).attentime).getTime();
    						long np2  = format.parse(stocks.get(j).attentime).getTime();
    						if(np1 > np2){
    							min = j;
    							}
    						}
    				}else if(sorj == 2)
    				 {
       					  for(int j=i+1;j<stocks.size();j++){
       						long np1 = format.parse(stocks.get(min).attentime).getTime();
    						long np2  = format.parse(stocks.get(j).attentime).getTime();
    						if(np1 < np2){
    							min = j;
    							}
       						}
    				}
				}
    		   else if(timeorprice == 2){
    			   if(sorj == 1){
    				   for(int j=i+1;j<stocks.size();j++){
    					   // Prices are parsed as doubles so a decimal point is accepted.
    					   double np1 = Double.parseDouble(stocks.get(min).nowPrice);
    					   double np2  =  Double.parseDouble(stocks.get(j).nowPrice);
    					   if(np1 > np2){
    							min = j;
    							}
    					 
    					 }} else if(sorj == 2)
    				 {
    					  for(int j=i+1;j<stocks.size();j++){
    						  double np1 = Double.parseDouble(stocks.get(min).nowPrice);
        						double np2  = Double.parseDouble(stocks.get(j).nowPrice);
        						if(np1 < np2){
        							min = j;
        							}
    						  }}
				}else{
					if(sorj == 1){
						 for(int j=i+1;j<stocks.size();j++){
							 double np1 = Double.parseDouble(stocks.get(min).attenPrice);
							 double np2  = Double.parseDouble(stocks.get(j).attenPrice);
							 if(np1 > np2){
									min = j;
									}
							 
						 }
						 
					} else if(sorj == 2)
						 {
							  for(int j=i+1;j<stocks.size();j++){
								  double np1 = Double.parseDouble(stocks.get(min).attenPrice);
	        				     double np2  = Double.parseDouble(stocks.get(j).attenPrice);
	        				     if(np1 <np2){
	        				    	 min = j;
	        				     }
							  }
						 }
				}

    			   if(i!=min){
    				   // The entry at min is swapped into place in the stocks list passed in.
    				   Collections.swap(stocks, i, min);
    			      }
	    	  }
    	 } catch (ParseException e) {
 			
 			e.printStackTrace();
 			
 		}
    	}
}
