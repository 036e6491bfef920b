package com.ixbetro.ui;

/**
 * The Need Help screen. Only opened from here: it shows its title.
 */
public class NeedHelpActivity extends SimpleScreenActivity {
}
