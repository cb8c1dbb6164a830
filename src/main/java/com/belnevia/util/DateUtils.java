/*
 * Holds shared SimpleDateFormat patterns and small helpers that format or parse with them, convert
 * dip to pixels, and render a Date relative to the current time. The formats are static fields
 * shared by every caller. format() compares calendar fields of now and the target, narrowing from
 * year to month to day to hour, and builds its text from string resources.
 */
package com.belnevia.util;

import android.content.Context;
import android.util.DisplayMetrics;

import com.belnevia.health.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtils {
	public static SimpleDateFormat NOW_TIME_MIN = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm");
	public static SimpleDateFormat NOW_TIME_SEC = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	public static SimpleDateFormat NOW_DATE_DOT = new SimpleDateFormat(
			"yyyy.MM.dd");
	public static SimpleDateFormat NOW_DATE = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat MONTH_CN = new SimpleDateFormat("yyyy年MM月");
	public static SimpleDateFormat DATE_CN = new SimpleDateFormat("yyyy年MM月dd日");
	public static SimpleDateFormat STR_TIME = new SimpleDateFormat(
			"yyyyMMddHHmmss");
	public static SimpleDateFormat STR_DATE = new SimpleDateFormat("yyyyMMdd");
	public static SimpleDateFormat STR_NODATE = new SimpleDateFormat("yyyy-MM");

	public static SimpleDateFormat WEEK_TIME = new SimpleDateFormat("EEE");

	public static SimpleDateFormat TIME = new SimpleDateFormat("HH:mm:ss");
	public static SimpleDateFormat TIME2 = new SimpleDateFormat("HH:mm");
	public static SimpleDateFormat TIME_NOHOURS = new SimpleDateFormat("mm:ss");

	/**
	 * 获取日期字符串
	 * 
	 * @param date
	 * @param sdf
	 * @return
	 */
	public static String getDateString(Date date, SimpleDateFormat sdf) {
		return sdf.format(date);
	}

	/**
	 * 获取当前日期字符串
	 * 
	 * @param sdf
	 * @return
	 */
	public static String getDateString(SimpleDateFormat sdf) {
		return sdf.format(new Date());
	}

	/**
	 * 以友好的方式显示时间
	 * 
	 * @param context
	 * @param date
	 * @return
	 */
	public static String format(final Context context, final Date date) {

		Calendar now = Calendar.getInstance();
		Calendar targetDate = Calendar.getInstance();
		targetDate.setTime(date);

		StringBuilder sb = new StringBuilder();
		String suffix;
		// Equal times do not count as after, so they take the str_after suffix.
		if (now.after(targetDate)) {
			suffix = context.getString(R.string.str_before);
		} else {
			suffix = context.getString(R.string.str_after);
		}
		SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm");
		// Only day-of-month is compared here; the year and month checks below make it a real day
		// gap only when both dates fall in the same month.
		int dayDiffer = Math.abs(now.get(Calendar.DAY_OF_MONTH)
				- targetDate.get(Calendar.DAY_OF_MONTH));

		if (now.get(Calendar.YEAR) == targetDate.get(Calendar.YEAR)) {
			if (now.get(Calendar.MONTH) == targetDate.get(Calendar.MONTH)) {
				// minute, minutes, hour and hours
				if (dayDiffer == 0) {
					int hours = Math.abs(now.get(Calendar.HOUR_OF_DAY)
							- targetDate.get(Calendar.HOUR_OF_DAY));
					// An hour gap of 1 can still mean more than 60 minutes: 10:05 and 11:55 give
					// 110 minutes below.
					if (hours <= 1) {
						// minutes of the day, so 10:55 and 11:05 are 10 apart
						int m = Math.abs(targetDate.get(Calendar.HOUR_OF_DAY) * 60 + targetDate.get(Calendar.MINUTE)
								- now.get(Calendar.HOUR_OF_DAY) * 60 - now.get(Calendar.MINUTE));
						if (m > 0) {
							sb.append((m + ""));
							sb.append(context.getString(R.string.str_minute));
						} else {
							// Within the same minute the seconds gap plus one is shown, so now at
							// :40 and a target at :30 give 11, and identical times give 1.
							int s = Math.abs(targetDate.get(Calendar.SECOND)
									- now.get(Calendar.SECOND)) + 1;
							sb.append((s + ""));
							sb.append(context.getString(R.string.str_second));
						}
					} else {
						hours = Math.abs(targetDate.get(Calendar.HOUR_OF_DAY)
								- now.get(Calendar.HOUR_OF_DAY));
						sb.append((hours + ""));
						sb.append(context.getString(R.string.str_hour));
					}
					sb.append(suffix);

				} else if (dayDiffer >= 1 && dayDiffer <= 2) {
					int nowDay = now.get(Calendar.DAY_OF_MONTH);
					int targetDay = targetDate.get(Calendar.DAY_OF_MONTH);
					// The signed gap picks the word: now on the 15th and a target on the 13th give
					// 2, the day before yesterday, followed by the target's HH:mm.
					switch (nowDay - targetDay) {
					// yesterday and the day before yesterday
					case 1:
						sb.append(context.getString(R.string.str_yesterday));
						break;
					case 2:
						sb.append(context
								.getString(R.string.str_day_before_yesterday));
						break;
					// tomorrow and the day after tomorrow
					case -1:
						sb.append(context.getString(R.string.str_tomorrow));
						break;
					case -2:
						sb.append(context
								.getString(R.string.str_day_after_tomorrow));
						break;
					}
					sb.append(dateFormat.format(targetDate.getTime()));
				} else {
					// From three days apart within the month, the text is the count, str_day, the
					// suffix and the target's HH:mm.
					int days = Math.abs(targetDate.get(Calendar.DAY_OF_MONTH)
							- now.get(Calendar.DAY_OF_MONTH));
					sb.append((days + ""));
					sb.append(context.getString(R.string.str_day));
					sb.append(suffix);
					sb.append(dateFormat.format(targetDate.getTime()));
				}
			} else {
				// month
				int m = targetDate.get(Calendar.MONTH) + 1;
				int d = targetDate.get(Calendar.DAY_OF_MONTH);
				// Calendar months start at 0, hence the +1 above: a target in March gives 3 and
				// str_month, then the day and str_date_day, with no time.
				sb.append(m + context.getString(R.string.str_month));
				sb.append(d + context.getString(R.string.str_date_day));
			}
		} else {
			// year
			int y = targetDate.get(Calendar.YEAR);
			int m = targetDate.get(Calendar.MONTH) + 1;
			int d = targetDate.get(Calendar.DAY_OF_MONTH);
			// Another year gives a zero-padded year-month-day, so year 7, month 3, day 5 give
			// 0007-03-05.
			sb.append(String.format("%04d-%02d-%02d", y, m, d));
		}
		return sb.toString();
	}

	/**
	 * 字符串转换为日期
	 * 
	 * @param time
	 *            时间字符串
	 * @param type
	 *            需要的时间格式
	 * @return
	 */
	public static Date stringToDate(String time, SimpleDateFormat type) {
		Date date = null;
		try {
			// Any exception, such as text not matching the pattern, is printed and null is
			// returned, so callers must check for null.
			date = type.parse(time);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	public static int dip2Px(Context context, float dip) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The cast truncates: 10.5 dip at density 1.5 gives 15.75, returned as 15.
		return (int) (dip * metrics.density);
	}
}
