package com.ixbetro.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.ixbetro.R;
import com.ixbetro.db.SettingsStore;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Date;

/**
 * Intent-extra keys shared by the screens, and small helpers for drawables, colours, titles,
 * dates of the academic session and calls.
 */
public class AppUtils {
    private static final String EXTRA = "IxbeTro.intent.extra.";

    public static final String EXTRA_URL = EXTRA + "URL";
    public static final String EXTRA_CONTACT_DETAILS = EXTRA + "CONTACT_DETAILS";
    public static final String EXTRA_IMAGE_URL = EXTRA + "IMAGE_URL";
    public static final String EXTRA_RECIPIENTS = EXTRA + "RECIPIENTS";
    public static final String EXTRA_VIDEO_ID = EXTRA + "VIDEO_ID";
    public static final String EXTRA_STUDY_LINK = EXTRA + "STUDY_LINK";
    public static final String EXTRA_SOLUTION_FILE = EXTRA + "SOLUTION_FILE";
    public static final String EXTRA_TITLE = EXTRA + "TITLE";
    public static final String EXTRA_IMAGE_POSITION = EXTRA + "IMAGE_POSITION";
    public static final String EXTRA_CLASS_ID = EXTRA + "CLASS_ID";
    public static final String EXTRA_ATTACHMENTS = EXTRA + "ATTACHMENTS";
    public static final String EXTRA_REFRESH = EXTRA + "REFRESH";
    public static final String EXTRA_KEY = EXTRA + "KEY";
    public static final String EXTRA_ID = EXTRA + "ID";
    public static final String EXTRA_NOTICE_TYPE = EXTRA + "NOTICE_TYPE";
    public static final String EXTRA_STUDENT_ID = EXTRA + "STUDENT_ID";
    public static final String EXTRA_FROM_VALUE = EXTRA + "FROM_VALUE";
    public static final String INTENT_EXTRA_IS_SENIOR_POST = EXTRA + "IS_SENIOR_POST";
    public static final String KEY_TEST_RESULTS = EXTRA + "TEST_RESULTS";
    public static final String KEY_ATTACHMENT_PATH = EXTRA + "ATTACHMENT_PATH";
    public static final String KEY_ENTITY_TYPE = EXTRA + "ENTITY_TYPE";
    public static final String PHOTO_PATH = EXTRA + "PHOTO_PATH";

    /** CALL_FROM value of screens opened from a notification. */
    public static final String NOTIFICATION = "Notification";
    /** CALL_FROM value of the parent-note chat opened by the school's admin. */
    public static final String ADMIN_CALL_FROM = "Admin";

    /** The auth argument of every server call: the token stored at login. */
    public static String getAuthToken(Context context) {
        return SessionUtils.getAuthToken(context);
    }

    public static Drawable getDrawable(Context context, int res) {
        return ContextCompat.getDrawable(context, res);
    }

    /** The drawable tinted with the colour given (a colour int); mutated first when asked. */
    public static Drawable getTintedDrawable(Context context, int res, int color, boolean mutate) {
        Drawable drawable = getDrawable(context, res);
        if (mutate) {
            drawable = drawable.mutate();
        }
        drawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    public static int getColor(Context context, int res) {
        return ContextCompat.getColor(context, res);
    }

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    /** The JSON array in the text, or an empty array when the text is empty. */
    public static JsonArray parseJsonArray(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonArray();
        }
        return JsonParser.parseString(text).getAsJsonArray();
    }

    /** The title with the first letter of each word in capitals. */
    public static CharSequence formatTitle(String title) {
        StringBuilder builder = new StringBuilder(title);
        for (int i = 0; i < builder.length(); i++) {
            if (i == 0 || builder.charAt(i - 1) == ' ') {
                builder.setCharAt(i, Character.toUpperCase(builder.charAt(i)));
            }
        }
        return builder;
    }

    /**
     * Whether the date lies in the school's academic session, whose first and last days
     * ("MM/dd/yyyy") come with the startup info; without them every date is in the session.
     */
    public static boolean isDateInSession(Date date, Context context) {
        Date start = DateUtils.parseDate("MM/dd/yyyy", new SettingsStore().getString(context, "SessionStartDate"));
        Date end = DateUtils.parseDate("MM/dd/yyyy", new SettingsStore().getString(context, "SessionEndDate"));
        return (start == null || !date.before(start)) && (end == null || !date.after(end));
    }

    public static void setLeftDrawable(EditText editText, int res, Context context) {
        editText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(context, res), null, null, null);
    }

    public static void styleDatePicker(Context context, DatePickerDialog dialog) {
        dialog.setAccentColor(getColor(context, R.color.theme_primary));
    }

    public static void makeCall(Activity activity, String number) {
        activity.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number)));
    }
}
