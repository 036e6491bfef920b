package com.ixbetro.ui;

/**
 * The Profile screen. Only opened from here: it shows its title.
 */
public class ProfileActivity extends SimpleScreenActivity {
}
