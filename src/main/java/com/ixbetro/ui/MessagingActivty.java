package com.ixbetro.ui;

/**
 * The Messaging screen. Only opened from here: it shows its title.
 */
public class MessagingActivty extends SimpleScreenActivity {
}
