package com.ixbetro.ui;

/**
 * The Online Schedule screen. Only opened from here: it shows its title.
 */
public class OnlineScheduleActivity extends SimpleScreenActivity {
}
