package com.ixbetro.ui;

/**
 * The Video screen. Only opened from here: it shows its title.
 */
public class VideoActivity extends SimpleScreenActivity {
}
