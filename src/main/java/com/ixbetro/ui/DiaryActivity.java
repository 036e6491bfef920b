package com.ixbetro.ui;

/**
 * The Diary screen. Only opened from here: it shows its title.
 */
public class DiaryActivity extends SimpleScreenActivity {
}
