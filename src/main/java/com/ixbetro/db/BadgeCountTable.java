package com.ixbetro.db;

import android.net.Uri;

/**
 * Badge counts shown on the dashboard, one row per name (WCards, Messaging, Notices, ...).
 */
public class BadgeCountTable {
    public static final String TABLE = "badge_count";
    public static final Uri CONTENT_URI = Uri.parse("content://" + SchoolProvider.AUTHORITY + "/" + TABLE);

    static final String CREATE = "CREATE TABLE " + TABLE + " (name TEXT PRIMARY KEY, count TEXT)";
}
