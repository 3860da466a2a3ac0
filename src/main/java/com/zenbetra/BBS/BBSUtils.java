/*
 * Static helpers for forum display: user display names, elapsed-time text built from timestamps or
 * from server codes, age in whole days, and a rough check for image file names. Each parse-based
 * helper catches its own exceptions and returns false, -1 or an empty string.
 */
package com.zenbetra.BBS;

import android.content.Context;
import android.text.TextUtils;

import com.zenbetra.dapp.R;
import com.zenbetra.banner.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BBSUtils {
	/**
	 * A non-empty nickname is shown first, with the formatted username in parentheses, for example
	 * "nick(user)". An empty nickname gives the formatted username alone.
	 */
	public static String getDisplayName(String username, String nickname){
		String u = UserInfo.getShowUsername(username);
		if( !TextUtils.isEmpty(nickname) ){
			u = nickname+"("+u+")";
		}
		return u;
	}
	
	/**
	 * Parses the time in the device's default time zone. An unparseable string gives false.
	 */
	public static boolean isNewsNew(String time){
		String date = time;
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			Date nowdate = new Date();
			Date createddate = f.parse(date);
			
				// Integer division truncates, so 23 h 59 m gives 0 and counts as new. A time in
				// the future also gives a gap below 1 and returns true.
				long gap = (nowdate.getTime() - createddate.getTime()) / 86400000L;
				if( gap<1 ){
					return true;
				}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * Returns -1 for an empty or unparseable string. Only the date part is parsed, as midnight, so
	 * any time yesterday gives 1 once a day has passed since that midnight.
	 */
	public static int getDistDays(String time){
		int gap = -1;
		String date = time;
		if( !TextUtils.isEmpty(time) ){
			try {
				SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
				Date nowdate = new Date();
				Date createddate = f.parse(date);
				
					gap = (int) ((nowdate.getTime() - createddate.getTime()) / 86400000L);
			} catch (Exception e) {
				e.printStackTrace();
			}	
		}
		return gap;
	}
	
	/**
	 * Splits the elapsed time into days, hours, minutes and seconds, and reports the largest
	 * non-zero unit. For example, 3,725,000 ms gives day 0, hour 1, min 2, s 5, so the result is
	 * "1 " plus the hours-ago string. A future time, a gap under one second, or a parse failure
	 * gives an empty string.
	 */
	public static String getDistTime(Context c,String time){
		String gaptip = "";
		String date = time;
		try {
			
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");		
			Date nowdate = new Date();
			Date createddate = f.parse(date);
				
			long gap = nowdate.getTime() - createddate.getTime();
			
			long day = gap / 86400000L;
			long hour = gap / (60 * 60 * 1000) - day * 24;  
			long min = (gap / (60 * 1000)) - (day * 24 * 60) - (hour * 60);  
			long s = (gap / 1000) - (day * 24 * 60 * 60) - (hour * 60 * 60) - (min * 60); 
			if( day>0 ){
				gaptip =  "" + day + " "+c.getString(R.string.bbs_date_days_ago);
			} else if(hour>0) {
				gaptip =  "" + hour + " "+c.getString(R.string.bbs_date_hours_ago);
			} else if( min>0 ){
				gaptip =  "" + min + " "+c.getString(R.string.bbs_date_minutes_ago);
			} else if( s>0 ){
				gaptip =  "" + s + " "+c.getString(R.string.bbs_date_seconds_ago);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gaptip;
	}
	
	/**
	 * Reads server codes made of a number and a unit letter S, M, H or D. For example, "15M"
	 * becomes "15" plus the minutes-ago string, with no space between them, unlike getDistTime. An
	 * unknown suffix gives an empty string, and a null time throws inside the try, so it also
	 * gives an empty string.
	 */
	public static String getShowDistTime(Context c,String time){
		String gaptip = "";
		try {
			if( time.endsWith("S") ){
				gaptip = time.substring(0, time.length()-1)+c.getString(R.string.bbs_date_seconds_ago);
			} else if( time.endsWith("M") ){
				gaptip = time.substring(0, time.length()-1)+c.getString(R.string.bbs_date_minutes_ago);
			} else if( time.endsWith("H") ){
				gaptip = time.substring(0, time.length()-1)+c.getString(R.string.bbs_date_hours_ago);
			} else if( time.endsWith("D") ){
				gaptip = time.substring(0, time.length()-1)+c.getString(R.string.bbs_date_days_ago);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gaptip;
	}
	
	/**
	 * Matches an extension word anywhere in the string, in all-lowercase or all-uppercase only, so
	 * a mixed-case "Jpg" does not match.
	 */
	public static boolean isStringImageFileName(String pic) {
		return !TextUtils.isEmpty(pic)
				&& (pic.contains("jpg") || pic.contains("JPG")
						|| pic.contains("PNG") || pic.contains("png")
						|| pic.contains("GIF") || pic.contains("gif")
						|| pic.contains("BMP") || pic.contains("bmp"));
	}
}
