package com.alirezaafkar.sundatepicker.interfaces;

import java.util.Calendar;

/**
 * Stand-in for the SunDatePicker date listener: told the day the user picked.
 */
public interface DateSetListener {

    /**
     * @param id       the id given to the picker's builder
     * @param calendar the picked day in the Gregorian calendar
     * @param day      the picked Persian day
     * @param month    the picked Persian month, 1-12
     * @param year     the picked Persian year
     */
    void onDateSet(int id, Calendar calendar, int day, int month, int year);
}
