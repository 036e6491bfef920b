package com.ixbetro.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * Keeps what the dashboard sync sends about the school: the school rows of the settings table,
 * the startup values (switches, session dates) as settings, and resets badge counts.
 */
public class SettingsStore {
    private static final String PREFS = "school_settings";

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    public String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    /** One settings-table row per school of the array; its IsEasyFee switch goes to the settings. */
    public void saveSchoolInfo(JsonArray schoolInfoObj, Context context) {
        for (JsonElement element : schoolInfoObj) {
            JsonObject school = element.getAsJsonObject();
            ContentValues values = new ContentValues();
            values.put("dbCon", school.get("DbCon").getAsString());
            values.put("name", school.get("Name").getAsString());
            values.put("isFee", flag(school, "IsFee"));
            values.put("is_principal_note", flag(school, "IsPrincipalNote"));
            values.put("is_Ext_attandance", flag(school, "IsExtAttendance"));
            context.getContentResolver().insert(SchoolConfigTable.CONTENT_URI, values);
            prefs(context).edit().putBoolean("IsEasyFee", flag(school, "IsEasyFee") == 1).apply();
        }
    }

    private static int flag(JsonObject object, String key) {
        return object.has(key) && object.get(key).getAsBoolean() ? 1 : 0;
    }

    /** Each string or boolean of the startup info is kept as a setting under its own key. */
    public void saveStartupInfo(JsonObject startupInfo, Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : startupInfo.keySet()) {
            JsonElement value = startupInfo.get(key);
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                editor.putBoolean(key, value.getAsBoolean());
            } else if (value.isJsonPrimitive()) {
                editor.putString(key, value.getAsString());
            }
        }
        editor.apply();
    }

    public void resetCount(String name, Context context) {
        ContentValues values = new ContentValues();
        values.put("name", name);
        values.put("count", "0");
        context.getContentResolver().insert(BadgeCountTable.CONTENT_URI, values);
    }
}
