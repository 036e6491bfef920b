package com.ixbetro.ui;

/**
 * The Notices screen. Only opened from here: it shows its title.
 */
public class AdminNoticeActivity extends SimpleScreenActivity {
}
