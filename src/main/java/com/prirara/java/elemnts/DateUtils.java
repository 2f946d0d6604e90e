/*
 * Builds and reads Date values through Calendar, in the device's default time zone unless UTC is
 * requested.
 */
package com.prirara.java.elemnts;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtils {

    public static int getDateField(int index, Date date, boolean useGmt){
        Calendar calendar = Calendar.getInstance();
        if(useGmt){
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        }

        calendar.setTime(date);
        return calendar.get(index);
    }

	public static Date getToday() {
		Calendar calendar = Calendar.getInstance();

        // Calendar.MONTH is zero-based and createDate subtracts 1, so adding 1 here keeps the
        // current month; the time part is midnight.
        return createDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), 0, 0, 0);
    }

	public static Date createDate(int year, int month, int day, int hour, int min, int sec) {
		Calendar calendar = Calendar.getInstance();
		// Clearing also zeroes milliseconds, so equal arguments give equal Dates; the calendar is
		// lenient, so month 13 rolls into the next year.
		calendar.clear();
		calendar.set(year, month - 1, day, hour, min, sec);
        return calendar.getTime();
    }
}
