package com.ixbetro.ui;

/**
 * The Admin Note screen. Only opened from here: it shows its title.
 */
public class AdminNoteDetailActivity extends SimpleScreenActivity {
}
