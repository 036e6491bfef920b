package com.ixbetro.ui;

/**
 * The Fee Payment screen. Only opened from here: it shows its title.
 */
public class FeePaymentActivity extends SimpleScreenActivity {
}
