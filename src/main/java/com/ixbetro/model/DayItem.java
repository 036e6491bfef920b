package com.ixbetro.model;

/**
 * One cell of the 7-day strip above a timetable: the weekday ("EEE"), the day of the month
 * ("dd"), the selected day of the month ("dd") so the strip can mark the selected cell, and
 * the day's time in milliseconds.
 */
public class DayItem {
    public final String dayName;
    public final String dayOfMonth;
    public final String selectedDayOfMonth;
    public final long timeInMillis;

    public DayItem(String dayName, String dayOfMonth, String selectedDayOfMonth, long timeInMillis) {
        this.dayName = dayName;
        this.dayOfMonth = dayOfMonth;
        this.selectedDayOfMonth = selectedDayOfMonth;
        this.timeInMillis = timeInMillis;
    }
}
