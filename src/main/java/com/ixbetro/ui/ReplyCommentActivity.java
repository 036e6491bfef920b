package com.ixbetro.ui;

/**
 * The Reply screen. Only opened from here: it shows its title.
 */
public class ReplyCommentActivity extends SimpleScreenActivity {
}
