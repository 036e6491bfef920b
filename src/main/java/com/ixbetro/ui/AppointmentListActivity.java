package com.ixbetro.ui;

/**
 * The Appointment List screen. Only opened from here: it shows its title.
 */
public class AppointmentListActivity extends SimpleScreenActivity {
}
