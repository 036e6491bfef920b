package com.ixbetro.ui;

/**
 * The Contacts screen. Only opened from here: it shows its title.
 */
public class ContactNumberTabActivity extends SimpleScreenActivity {
}
