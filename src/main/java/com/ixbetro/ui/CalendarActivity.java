package com.ixbetro.ui;

/**
 * The Calendar screen. Only opened from here: it shows its title.
 */
public class CalendarActivity extends SimpleScreenActivity {
}
