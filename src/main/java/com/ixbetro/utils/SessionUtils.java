/*
 * Wraps one private preferences file. saveLogin copies the login reply in key by key, each getter
 * reads one key back as an empty string or false when it is absent, and the setters overwrite
 * single keys later. clear drops everything at once, the LoggedIn flag included. Every call goes
 * through the application context, so any screen's context reaches the same store.
 */
package com.ixbetro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * The signed-in user's data, kept in shared preferences: what the server's login reply gives,
 * what the dashboard sync adds later, and the values the screens remember between runs.
 */
public class SessionUtils {
    /**
     * If this name changed, stored users would read as signed out, because isLoggedIn would look
     * in a new, empty file.
     */
    private static final String PREFS = "session";

    /** Starts loading the stored data, so that the first read does not wait for it. */
    public static void init(Context context) {
        // The returned object is dropped; this relies on the platform keeping one preferences
        // instance per file name, so later prefs calls reuse the one already loading.
        prefs(context);
    }

    private static SharedPreferences prefs(Context context) {
        // Uses the application context, so the store holds no screen and all callers share one
        // file.
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static String get(Context context, String key) {
        // A missing key reads as the empty string, never null, so callers test isEmpty;
        // getUserType depends on this.
        return prefs(context).getString(key, "");
    }

    private static boolean is(Context context, String key) {
        return prefs(context).getBoolean(key, false);
    }

    private static void put(Context context, String key, String value) {
        // Each put is applied on its own: memory changes at once and the disk write happens in the
        // background, so a read right after sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }

    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    /**
     * Stores a successful login reply: every string and boolean of it under its own key, the
     * students and schools arrays as JSON text, and the credentials as typed ("user:pwd").
     */
    public static void saveLogin(Context context, JsonObject reply, String credentials) {
        // One editor for the whole reply, so all its keys land with the LoggedIn flag in a single
        // apply.
        SharedPreferences.Editor editor = prefs(context).edit();
        for (String key : reply.keySet()) {
            JsonElement value = reply.get(key);
            // Booleans stay booleans so the is... getters can read them; a boolean stored as text
            // would make getBoolean throw ClassCastException.
            if (value.isJsonPrimitive() && value.getAsJsonPrimitive().isBoolean()) {
                editor.putBoolean(key, value.getAsBoolean());
            } else if (value.isJsonPrimitive()) {
                editor.putString(key, value.getAsString());
            } else if (!value.isJsonNull()) {
                editor.putString(key, value.toString());
            }
        }
        // These are put after the reply's keys, so a reply key named Credentials or LoggedIn is
        // overridden within the same editor.
        editor.putString("Credentials", credentials).putBoolean("LoggedIn", true).apply();
    }

    /** Forgets everything stored for the signed-in user. */
    public static void clear(Context context) {
        // Also removes LoggedIn, so isLoggedIn turns false; DeviceUtils keeps its id in separate
        // preferences, which this does not touch.
        prefs(context).edit().clear().apply();
    }

    public static boolean isLoggedIn(Context context) {
        // Written as true only by saveLogin and removed only by clear.
        return is(context, "LoggedIn");
    }

    public static String getAuthToken(Context context) {
        return get(context, "Token");
    }

    public static String getBaseUrl(Context context) {
        return get(context, "BaseUrl");
    }

    public static String getSchoolCode(Context context) {
        return get(context, "SchoolCode");
    }

    public static String getSchoolId(Context context) {
        return get(context, "SchoolId");
    }

    public static String getDbCon(Context context) {
        return get(context, "DbCon");
    }

    /** 1 admin, 2 parent, 3 teacher, 4 driver, 5 student, 6 transport, 7 events, 8 accounts, 9 academic, 10 administrative. */
    public static int getUserType(Context context) {
        String type = get(context, "UserType");
        // An empty value gives 0, which matches none of the listed types; other text must be a
        // whole number, or Integer.parseInt throws NumberFormatException ("3" gives 3, "3.0"
        // throws).
        return type.isEmpty() ? 0 : Integer.parseInt(type);
    }

    /** The login reply's UserTypeName: the dashboard's user type (parent, teacher, admin, Director ...). */
    public static String getUserTypeName(Context context) {
        return get(context, "UserTypeName");
    }

    public static String getUserId(Context context) {
        return get(context, "UserId");
    }

    public static String getStudentId(Context context) {
        return get(context, "StudentId");
    }

    public static String getParentId(Context context) {
        return get(context, "ParentId");
    }

    public static String getTeacherId(Context context) {
        return get(context, "TeacherId");
    }

    public static String getClassId(Context context) {
        return get(context, "ClassId");
    }

    public static void setClassId(Context context, String classId) {
        // Overwrites the ClassId from the login reply; a later saveLogin writes the reply's value
        // again if the reply has one.
        put(context, "ClassId", classId);
    }

    public static String getPickRouteId(Context context) {
        return get(context, "PickRouteId");
    }

    public static String getDropRouteId(Context context) {
        return get(context, "DropRouteId");
    }

    public static String getTripId(Context context) {
        return get(context, "TripId");
    }

    public static void setTripId(Context context, String tripId) {
        put(context, "TripId", tripId);
    }

    public static String getFcmToken(Context context) {
        return get(context, "FcmToken");
    }

    public static void setFcmToken(Context context, String token) {
        put(context, "FcmToken", token);
    }

    public static String getLastSyncTime(Context context) {
        return get(context, "LastSyncTime");
    }

    public static void setLastSyncTime(Context context, String time) {
        put(context, "LastSyncTime", time);
    }

    public static String getCredentials(Context context) {
        return get(context, "Credentials");
    }

    public static String getStudentsJson(Context context) {
        return get(context, "StudentsJson");
    }

    public static String getSchoolsJson(Context context) {
        return get(context, "SchoolsJson");
    }

    public static String getPaymentLink(Context context) {
        return get(context, "PaymentLink");
    }

    public static void setPaymentLink(Context context, String link) {
        put(context, "PaymentLink", link);
    }

    public static String getTeacherName(Context context) {
        return get(context, "TeacherName");
    }

    public static void setTeacherName(Context context, String name) {
        put(context, "TeacherName", name);
    }

    public static String getProfilePic(Context context) {
        return get(context, "ProfilePic");
    }

    public static void setProfilePic(Context context, String pic) {
        put(context, "ProfilePic", pic);
    }

    public static String getTestDbHost(Context context) {
        return get(context, "TestDbHost");
    }

    public static String getTestDbPath(Context context) {
        return get(context, "TestDbPath");
    }

    public static String getTestDbName(Context context) {
        return get(context, "TestDbName");
    }

    /**
     * Like the other is... getters, true only when the key holds a stored boolean true.
     */
    public static boolean isCurrentSession(Context context) {
        return is(context, "IsCurrentSession");
    }

    public static boolean isClassTeacher(Context context) {
        return is(context, "IsClassTeacher");
    }

    public static boolean canApproveWork(Context context) {
        return is(context, "CanApproveWork");
    }

    public static boolean isMultiSchool(Context context) {
        return is(context, "IsMultiSchool");
    }

    public static boolean isAppointmentEnabled(Context context) {
        return is(context, "IsAppointmentEnabled");
    }

    public static boolean isWebPortalEnabled(Context context) {
        return is(context, "IsWebPortalEnabled");
    }

    public static boolean isCoordinator(Context context) {
        return is(context, "IsCord");
    }

    public static void setCoordinator(Context context, boolean coordinator) {
        // Stored as a boolean under the same IsCord key that saveLogin fills from a boolean in the
        // reply, so isCoordinator reads either source.
        put(context, "IsCord", coordinator);
    }

    public static boolean isLeaveEnabled(Context context) {
        return is(context, "IsLeaveEnabled");
    }

    public static boolean hasCommentPermissionSetting(Context context) {
        return is(context, "HasCommentPermissionSetting");
    }

    public static boolean canComment(Context context) {
        return is(context, "CanComment");
    }

    public static String getEntity(Context context) {
        return get(context, "Entity");
    }

    public static void setEntity(Context context, String entity) {
        put(context, "Entity", entity);
    }

    public static String getEntityId(Context context) {
        return get(context, "EntityId");
    }

    public static void setEntityId(Context context, String entityId) {
        put(context, "EntityId", entityId);
    }

    public static void setEnId(Context context, String enId) {
        put(context, "EnId", enId);
    }

    public static void setCanStudentEditPic(Context context, boolean canEdit) {
        put(context, "CanStudentEditPic", canEdit);
    }

    public static void setSelectedSchool(Context context, int position) {
        // Stored as an int, the only one in this file, so it must be read back with getInt.
        prefs(context).edit().putInt("SelectedSchool", position).apply();
    }

    public static void setTimeStamp(Context context, String timeStamp) {
        put(context, "TimeStamp", timeStamp);
    }
}
