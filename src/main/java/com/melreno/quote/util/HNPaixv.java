package com.melreno.quote.util;

import com.melreno.quote.bean.HNSelfSelectStockInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Rearranges a stock list. sorj picks the direction (1 or 2), and timeorprice picks the field: 1
 * compares attentime, 2 compares nowPrice, and any other value compares attenPrice.
 */
public class HNPaixv {
	private static List<HNSelfSelectStockInfo> stocks1;
    public static void selfstockpx(int sorj, int timeorprice, List<HNSelfSelectStockInfo> stocks){
    	try {
			
		
    	// The loop bound is i <= size, so the last pass asks for the index equal to size.
    	for(int i=0;i<=stocks.size();i++){
    		int min = i;
    		   if(timeorprice == 1){
    				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    				// d1 and d2 are parsed from the same element, so comparing them never changes
    				// min.
    				Date d1 = format.parse(stocks.get(i).attentime);
    				Date d2 = format.parse(stocks.get(i).attentime);
    				if(sorj == 1){
    					for(int j=0;j<=stocks.size();j++){
    						// The millisecond time is cast down to int before the comparison.
    						int np1 = (int) d1.getTime();
    						int np2  = (int) d2.getTime();
    						if(np1 > np2){
    							min = j;
    							}
    						}
    				}else if(sorj == 2)
    				 {
       					  for(int j=0;j<=stocks.size();j++){
       						int np1 = (int) d1.getTime();
    						int np2  = (int) d2.getTime();
    						if(np1 < np2){
    							min = j;
    							}
       						}
    				}
				}
    		   else if(timeorprice == 2){
    			   if(sorj == 1){
    				   for(int j=0;j<=stocks.size();j++){
    					   // Integer.parseInt throws NumberFormatException on a price with a
    					   // decimal point, and that exception is not caught here.
    					   int np1 = (int) Integer.parseInt(stocks.get(i).nowPrice);
    					   int np2  =  (int) Integer.parseInt(stocks.get(j).nowPrice);
    					   if(np1 > np2){
    							min = j;
    							}
    					 
    					 }} else if(sorj == 2)
    				 {
    					  for(int j=0;j<=stocks.size();j++){
    						  int np1 = (int) Integer.parseInt(stocks.get(i).nowPrice);
        						int np2  = (int) Integer.parseInt(stocks.get(j).nowPrice);
        						if(np1 < np2){
        							min = j;
        							}
    						  }}
				}else{
					if(sorj == 1){
						 for(int j=0;j<=stocks.size();j++){
							 int np1 = (int) Integer.parseInt(stocks.get(i).attenPrice);
							 int np2  = (int) Integer.parseInt(stocks.get(j).attenPrice);
							 if(np1 > np2){
									min = j;
									}
							 
						 }
						 
					} else if(sorj == 2)
						 {
							  for(int j=0;j<=stocks.size();j++){
								  int np1 = (int) Integer.parseInt(stocks.get(i).attenPrice);
	        				     int np2  = (int) Integer.parseInt(stocks.get(j).attenPrice);
	        				     if(np1 <np2){
	        				    	 min = j;
	        				     }
							  }
						 }
				}

    			   if(i!=min){
    				   // Entries are appended to the static stocks1 list. The stocks list passed
    				   // in is not reordered.
    				   stocks1.add(stocks.get(min));
    			      }
	    	  }
    	 } catch (ParseException e) {
 			
 			e.printStackTrace();
 			
 		}
    	}
}
