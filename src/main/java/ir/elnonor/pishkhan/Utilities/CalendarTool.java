/*
 * Converts by way of one running day number. Each setter turns its date into that number, and
 * setDayNumber fills both the Gregorian and the Iranian fields from it, so the getters of either
 * calendar hold after any setter. yearInfo gives an Iranian year's leap state, its Gregorian year
 * and the March day it starts on. A new instance holds today's date.
 */
package ir.elnonor.pishkhan.Utilities;

/**
 * Converts dates between the Gregorian and the Iranian (Jalali) calendars. Months run from 1 to 12
 * in both. The leap years of the Iranian calendar follow the 33-year cycles between the known
 * break years of the astronomical calendar.
 */
public class CalendarTool {

	/**
	 * Iranian month names, indexed by month number (1-12); index 0 is unused.
	 */
	public static String[] iraniMonthStr = {"", "فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد", "شهریور",
			"مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

	private static final int[] BREAKS = {-61, 9, 38, 199, 426, 686, 756, 818, 1111, 1181, 1210, 1635, 2060,
			2097, 2192, 2262, 2324, 2394, 2456, 3178};

	private int gregorianYear, gregorianMonth, gregorianDay;
	private int iranianYear, iranianMonth, iranianDay;

	public CalendarTool() {
		java.util.Calendar today = java.util.Calendar.getInstance();
		// Calendar.MONTH counts from 0, hence the +1.
		setGregorianDate(today.get(java.util.Calendar.YEAR), today.get(java.util.Calendar.MONTH) + 1,
				today.get(java.util.Calendar.DAY_OF_MONTH));
	}

	public void setGregorianDate(int year, int month, int day) {
		setDayNumber(gregorianToDayNumber(year, month, day));
	}

	public void setIranianDate(int year, int month, int day) {
		int[] cal = yearInfo(year);
		// Months 1-6 have 31 days and the rest 30, so month m starts (m-1)*31 - (m/7)*(m-7) days
		// into the year: month 6 gives 155, month 7 gives 186, month 8 gives 216.
		setDayNumber(gregorianToDayNumber(cal[1], 3, cal[2]) + (month - 1) * 31 - (month / 7) * (month - 7) + day - 1);
	}

	public int getGregorianYear() { return gregorianYear; }

	public int getGregorianMonth() { return gregorianMonth; }

	public int getGregorianDay() { return gregorianDay; }

	public int getIranianYear() { return iranianYear; }

	public int getIranianMonth() { return iranianMonth; }

	public int getIranianDay() { return iranianDay; }

	private void setDayNumber(int dayNumber) {
		int j = 4 * dayNumber + 139361631;
		j = j + (((4 * dayNumber + 183187720) / 146097) * 3 / 4) * 4 - 3908;
		int i = ((j % 1461) / 4) * 5 + 308;
		gregorianDay = (i % 153) / 5 + 1;
		gregorianMonth = ((i / 153) % 12) + 1;
		// (8 - month)/6 adds one to the year for January and February only.
		gregorianYear = j / 1461 - 100100 + (8 - gregorianMonth) / 6;

		int year = gregorianYear - 621;
		int[] cal = yearInfo(year);
		// k is the day's offset from 1 Farvardin of the Iranian year that starts in this Gregorian
		// year; a negative k means the day falls in the previous Iranian year.
		int k = dayNumber - gregorianToDayNumber(gregorianYear, 3, cal[2]);
		if (k >= 0) {
			// Offsets 0-185 cover the six 31-day months: k = 40 gives month 2, day 10.
			if (k <= 185) {
				iranianYear = year;
				iranianMonth = 1 + k / 31;
				iranianDay = k % 31 + 1;
				return;
			}
			k -= 186;
		} else {
			year--;
			// Adding 179 measures from the start of month 7 of the previous year. k = -1 becomes
			// 178, which is month 12, day 29; with the extra leap day it becomes 179, which is
			// month 12, day 30.
			k += 179;
			if (cal[0] == 1) {
				k++;
			}
		}
		iranianYear = year;
		iranianMonth = 7 + k / 30;
		iranianDay = k % 30 + 1;
	}

	private static int gregorianToDayNumber(int year, int month, int day) {
		int d = ((year + (month - 8) / 6 + 100100) * 1461) / 4 + (153 * ((month + 9) % 12) + 2) / 5 + day - 34840408;
		return d - (((year + 100100 + (month - 8) / 6) / 100) * 3) / 4 + 752;
	}

	/**
	 * @return the leap state of the Iranian year (0 = leap), its Gregorian year and the March day of its first day
	 */
	private static int[] yearInfo(int year) {
		int gregorian = year + 621;
		int leapIranian = -14;
		int previous = BREAKS[0];
		int jump = 0;
		for (int i = 1; i < BREAKS.length; i++) {
			int next = BREAKS[i];
			jump = next - previous;
			if (year < next) {
				break;
			}
			leapIranian += (jump / 33) * 8 + (jump % 33) / 4;
			previous = next;
		}
		int n = year - previous;
		leapIranian += (n / 33) * 8 + ((n % 33) + 3) / 4;
		if (jump % 33 == 4 && jump - n == 4) {
			leapIranian++;
		}
		int leapGregorian = gregorian / 4 - ((gregorian / 100 + 1) * 3) / 4 - 150;
		int march = 20 + leapIranian - leapGregorian;
		if (jump - n < 6) {
			n = n - jump + ((jump + 4) / 33) * 33;
		}
		int leap = (((n + 1) % 33) - 1) % 4;
		if (leap == -1) {
			leap = 4;
		}
		return new int[]{leap, gregorian, march};
	}
}
