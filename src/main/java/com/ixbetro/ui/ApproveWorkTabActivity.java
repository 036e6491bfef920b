package com.ixbetro.ui;

/**
 * The Teachers Work screen. Only opened from here: it shows its title.
 */
public class ApproveWorkTabActivity extends SimpleScreenActivity {
}
