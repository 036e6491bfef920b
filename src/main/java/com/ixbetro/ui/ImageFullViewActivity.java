package com.ixbetro.ui;

/**
 * The Image screen. Only opened from here: it shows its title.
 */
public class ImageFullViewActivity extends SimpleScreenActivity {
}
