package com.ixbetro.db;

import android.net.Uri;

/**
 * The school settings table: one row per school database (dbCon) with its name and switches.
 */
public class SchoolConfigTable {
    public static final String TABLE = "school_config";
    public static final Uri CONTENT_URI = Uri.parse("content://" + SchoolProvider.AUTHORITY + "/" + TABLE);

    static final String CREATE = "CREATE TABLE " + TABLE + " (dbCon TEXT PRIMARY KEY, name TEXT, isFee INTEGER, "
            + "is_principal_note INTEGER, is_Ext_attandance INTEGER)";
}
