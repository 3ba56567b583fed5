/*
 * Returns the current local time as month-day hour:minute, with a new formatter each call.
 */
package com.sylefen.manager.chat;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTime {

	public static String formatNow(){
    	Date date = new Date();
		//MM-dd HH:mm
		SimpleDateFormat format = new SimpleDateFormat( "MM-dd HH:mm" );
		 
		 return format.format(date);
    }
}
