package com.ixbetro.ui;

/**
 * The Search Directory screen. Only opened from here: it shows its title.
 */
public class SearchDirectoryActivity extends SimpleScreenActivity {
}
