package ir.elnonor.pishkhan.Utilities;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * The static methods for converting local date formats to the format that server accepts
 */
public class DateUtils {

	/**
	 * SimpleDateFormat is not thread-safe, and this one instance is shared by every caller, so
	 * calls from several threads can give garbled output.
	 */
	public final static SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

	/**
	 * Convert Calendar Date To Server Date Format
	 */
	public static String formatGregorian(Calendar calendar) {
		return mDateFormat.format(calendar.getTime());
	}

	/**
	 * Convert Date To Server Date Format
	 */
	public static String formatGregorian(Date date) {
		return mDateFormat.format(date);
	}

	/**
	 *
	 * @param input server date format like (2016-02-15)
	 * @return Iranian date as day, month name and year separated by spaces
	 */
	public static String convertToPersian(String input) {
		// Expects the form yyyy-MM-dd, for example "2016-02-15" gives year 2016, month 2, day 15.
		// Fewer than three parts throws ArrayIndexOutOfBoundsException, and a non-numeric part
		// throws NumberFormatException.
		String[] dates = input.split("-");
		CalendarTool calendarTool = new CalendarTool();
		calendarTool.setGregorianDate(Integer.parseInt(dates[0]), Integer.parseInt(dates[1]), Integer.parseInt(dates[2]));
		// Uses the month number to index iraniMonthStr, so the array's indexing must line up with
		// getIranianMonth.
		return calendarTool.getIranianDay() + " " + CalendarTool.iraniMonthStr[calendarTool.getIranianMonth()] + " " + calendarTool.getIranianYear();
	}
}
