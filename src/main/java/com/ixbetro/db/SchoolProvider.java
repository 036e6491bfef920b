/*
 * Maps each content URI to the table named by its last path segment and passes query, insert,
 * update and delete straight to SQLite. A URI therefore selects its table purely by that segment.
 */
package com.ixbetro.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves the school settings and badge count tables, each at its CONTENT_URI, from a local
 * database. An insert replaces the row with the same key.
 */
public class SchoolProvider extends ContentProvider {
    public static final String AUTHORITY = "com.ixbetro.data";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper's onCreate runs only when school.db is first made, so editing either CREATE
        // string changes nothing on devices that already have the file while the version stays 1.
        helper = new SQLiteOpenHelper(getContext(), "school.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL(SchoolConfigTable.CREATE);
                db.execSQL(BadgeCountTable.CREATE);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        // The database opens lazily on the first getReadableDatabase or getWritableDatabase call,
        // so this does no disk work.
        return true;
    }

    private static String table(Uri uri) {
        return uri.getLastPathSegment();
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return helper.getReadableDatabase().query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // CONFLICT_REPLACE deletes any row with the same primary key (dbCon or name) before
        // inserting, which is how resetCount sets an existing count back to 0.
        helper.getWritableDatabase().insertWithOnConflict(table(uri), null, values, SQLiteDatabase.CONFLICT_REPLACE);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return helper.getWritableDatabase().delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
