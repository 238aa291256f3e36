// Stand-in for the maker's utility library: DayInfo, the current time.
package sobase.rtiai.util.common;

import java.util.Calendar;

public class DayInfo {
	public int year;
	public int month; // zero-based, as Calendar
	public int day;
	public int hour;
	public int minite;
	private int second;
	private long millis;

	public static DayInfo getInfo() {
		DayInfo info = new DayInfo();
		Calendar cd = Calendar.getInstance();
		info.millis = cd.getTimeInMillis();
		info.year = cd.get(Calendar.YEAR);
		info.month = cd.get(Calendar.MONTH);
		info.day = cd.get(Calendar.DAY_OF_MONTH);
		info.hour = cd.get(Calendar.HOUR_OF_DAY);
		info.minite = cd.get(Calendar.MINUTE);
		info.second = cd.get(Calendar.SECOND);
		return info;
	}

	public int getIntTime() {
		return (int) (millis / 1000);
	}

	// yyyy-MM-dd HH:mm:ss
	public String getLongDate() {
		return dayText() + ":" + StringHelper.getTime(second);
	}

	// The pickup time, in the form OrderCreate1Activity's pickers write: yyyy-MM-dd HH:mm:00
	public String getDate() {
		return dayText() + ":00";
	}

	private String dayText() {
		return year + "-" + StringHelper.getTime(month + 1) + "-" + StringHelper.getTime(day) + " "
				+ StringHelper.getTime(hour) + ":" + StringHelper.getTime(minite);
	}
}
