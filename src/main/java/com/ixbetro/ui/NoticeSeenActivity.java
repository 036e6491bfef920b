package com.ixbetro.ui;

/**
 * The Notice Seen screen. Only opened from here: it shows its title.
 */
public class NoticeSeenActivity extends SimpleScreenActivity {
}
