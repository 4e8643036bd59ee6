package com.alirezaafkar.sundatepicker.components;

import ir.elnonor.pishkhan.Utilities.CalendarTool;

/**
 * Stand-in for the SunDatePicker Persian date (JDF): one day in both the Persian and the Gregorian
 * calendar. The conversion is the app's own {@link CalendarTool}. Months run from 1 to 12.
 */
public class b_2 {

    private final CalendarTool calendar = new CalendarTool();

    /**
     * Today.
     */
    public b_2() {
    }

    /**
     * @return the Persian year
     */
    public int a() {
        return calendar.getIranianYear();
    }

    /**
     * @return the Persian month, 1-12
     */
    public int b() {
        return calendar.getIranianMonth();
    }

    /**
     * @return the Gregorian year
     */
    public int d() {
        return calendar.getGregorianYear();
    }

    /**
     * @return the Gregorian month, 1-12
     */
    public int e() {
        return calendar.getGregorianMonth();
    }

    /**
     * @return the Gregorian day of the month
     */
    public int f() {
        return calendar.getGregorianDay();
    }

    /**
     * Sets the Persian date; the Gregorian fields follow.
     */
    public void b(int year, int month, int day) {
        calendar.setIranianDate(year, month, day);
    }
}
