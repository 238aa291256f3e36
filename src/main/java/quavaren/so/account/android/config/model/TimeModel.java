/*
 * Holds one moment split into calendar fields, taken from the current clock when constructed, and
 * renders it as packed integers or as strings built with StringHelper.getTime; cha compares the
 * dates of two instances.
 */
package quavaren.so.account.android.config.model;

import java.util.Calendar;

import sobase.rtiai.util.common.StringHelper;

public class TimeModel {
	public int year;
	public int month;
	public int day;
	public int hour;
	public int minite;
	public int second;
	/**
	 * Calendar.DAY_OF_WEEK value, 1 for Sunday through 7 for Saturday.
	 */
	public int wk;
	public int dayOfYear;
	public String dateInfo;
	public String timeInfo;
	public String dateTimeInfo;
	/**
	 * Packs the date using the zero-based month, e.g. 15 March 2024 gives 2024*10000 + 2*100 + 15
	 * = 20240215.
	 */
	public int getDate(){
		return year*10000+month*100+day;
	}
	/**
	 * Packs the time of day the same way, e.g. 14:05:09 gives 140509.
	 */
	public int getTime(){
		return hour*10000+minite*100+second;
	}
	/**
	 * month is Calendar's zero-based value, so it is printed plus one (January is 01).
	 */
	public String getDateString(){
		
		return ""+year+"-"+StringHelper.getTime(month+1)+"-"+StringHelper.getTime(day);
	}
	public String getTimeString(){
		return ""+StringHelper.getTime(hour)+":"+StringHelper.getTime(minite)+":"+StringHelper.getTime(second);
	}
	public String getDateTimeString(){
		return ""+getDateString()+" "+getTimeString();
	}
	/**
	 * Only the numeric fields are filled here; dateInfo, timeInfo and dateTimeInfo stay null.
	 */
	public TimeModel(){
		long ts = System.currentTimeMillis(); 
		Calendar cd = Calendar.getInstance(); 
		cd.setTimeInMillis(ts); 
		int year = cd.get(Calendar.YEAR); 
		int month = cd.get(Calendar.MONTH); 
		int day = cd.get(Calendar.DAY_OF_MONTH); 
		int hour = cd.get(Calendar.HOUR_OF_DAY); 
		int minute = cd.get(Calendar.MINUTE); 
		int second = cd.get(Calendar.SECOND); 
		int wk = cd.get(Calendar.DAY_OF_WEEK); 
		int dayOfYear = cd.get(Calendar.DAY_OF_YEAR); 
		this.year=year;
		this.month=month;
		this.day=day;
		this.hour=hour;
		this.minite=minute;
		this.second=second;
		this.wk=wk;
		this.dayOfYear=dayOfYear;
	}
	/**
	 * Reads only its two arguments, never this instance's fields. A packed gap under 31 is used
	 * directly, e.g. 20240205 to 20240220 gives "15天", with "-" added when EndTime is earlier.
	 * Larger gaps use year*365 + month*30 + day, e.g. 10 January to 20 February gives
	 * (30+20)-(0+10) = 40; there the sign comes from the subtraction itself.
	 */
	public String cha(TimeModel StartTime,TimeModel EndTime){
		String result="";
		if(EndTime.getDate()>=StartTime.getDate()){
			
		int value=EndTime.getDate()-StartTime.getDate();
		if(value<31){
			result=""+value+"天";
		}else{
			 value=	(EndTime.year*365+EndTime.month*30+EndTime.day)-(StartTime.year*365+StartTime.month*30+StartTime.day);
			 result=""+value+"天";
				
			}	
		}else{
			
		int value=StartTime.getDate()-EndTime.getDate();
		if(value<31){
			result="-"+value+"天";
		}else{
			 value=	(EndTime.year*365+EndTime.month*30+EndTime.day)-(StartTime.year*365+StartTime.month*30+StartTime.day);
			 result=""+value+"天";
				
			}}
		return result;
	}
}
