package com.ixbetro.ui;

/**
 * The Birthday List screen. Only opened from here: it shows its title.
 */
public class BirthdayListActivity extends SimpleScreenActivity {
}
