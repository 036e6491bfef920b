package com.ixbetro.ui;

/**
 * The Images screen. Only opened from here: it shows its title.
 */
public class ImageSlideActivtiy extends SimpleScreenActivity {
}
