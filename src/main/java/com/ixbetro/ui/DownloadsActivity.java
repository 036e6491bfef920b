package com.ixbetro.ui;

/**
 * The Downloads screen. Only opened from here: it shows its title.
 */
public class DownloadsActivity extends SimpleScreenActivity {
}
