package com.ixbetro.ui;

/**
 * The Issue Card screen. Only opened from here: it shows its title.
 */
public class CreateCardsActivity extends SimpleScreenActivity {
}
