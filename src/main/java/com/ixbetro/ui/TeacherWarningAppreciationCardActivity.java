package com.ixbetro.ui;

/**
 * The Teacher Cards screen. Only opened from here: it shows its title.
 */
public class TeacherWarningAppreciationCardActivity extends SimpleScreenActivity {
}
