package com.ixbetro.ui;

/**
 * The Gallery screen. Only opened from here: it shows its title.
 */
public class GalleryActivity extends SimpleScreenActivity {
}
