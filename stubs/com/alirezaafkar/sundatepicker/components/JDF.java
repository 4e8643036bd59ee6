package com.alirezaafkar.sundatepicker.components;

import ir.elnonor.pishkhan.Utilities.CalendarTool;

/**
 * Stand-in for the SunDatePicker Persian date: one day in both the Persian and the Gregorian
 * calendar. The conversion is the app's own {@link CalendarTool}. Months run from 1 to 12.
 */
public class JDF {

    private final CalendarTool calendar = new CalendarTool();

    /**
     * Today.
     */
    public JDF() {
    }

    /**
     * @return the Persian year
     */
    public int getIranianYear() {
        return calendar.getIranianYear();
    }

    /**
     * @return the Persian month, 1-12
     */
    public int getIranianMonth() {
        return calendar.getIranianMonth();
    }

    /**
     * @return the Gregorian year
     */
    public int getGregorianYear() {
        return calendar.getGregorianYear();
    }

    /**
     * @return the Gregorian month, 1-12
     */
    public int getGregorianMonth() {
        return calendar.getGregorianMonth();
    }

    /**
     * @return the Gregorian day of the month
     */
    public int getGregorianDay() {
        return calendar.getGregorianDay();
    }

    /**
     * Sets the Persian date; the Gregorian fields follow.
     */
    public void setIranianDate(int year, int month, int day) {
        calendar.setIranianDate(year, month, day);
    }
}
