/*
 * Truncates a date to midnight of the same day in the JVM's default time zone by zeroing every
 * time field of a Calendar.
 */
package com.quadelor;

import java.util.Calendar;
import java.util.Date;

public class DataPeriodo {

	/**
	 * @return o mesmo dia às 00:00:00.000
	 */
	public static Date getDataRoundedDia(Date data) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(data);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		calendar.set(Calendar.MILLISECOND, 0);
		return calendar.getTime();
	}
}
