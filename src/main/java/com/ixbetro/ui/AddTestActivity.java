package com.ixbetro.ui;

/**
 * The Add Test screen. Only opened from here: it shows its title.
 */
public class AddTestActivity extends SimpleScreenActivity {
}
