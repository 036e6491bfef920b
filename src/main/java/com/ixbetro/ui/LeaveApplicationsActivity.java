package com.ixbetro.ui;

/**
 * The Leave Applications screen. Only opened from here: it shows its title.
 */
public class LeaveApplicationsActivity extends SimpleScreenActivity {
}
