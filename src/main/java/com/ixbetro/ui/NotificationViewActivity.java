package com.ixbetro.ui;

/**
 * The Notification screen. Only opened from here: it shows its title.
 */
public class NotificationViewActivity extends SimpleScreenActivity {
}
