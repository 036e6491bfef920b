package com.ixbetro.ui;

/**
 * The Contact Us screen. Only opened from here: it shows its title.
 */
public class ContactUsActivity extends SimpleScreenActivity {
}
