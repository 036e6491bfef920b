/*
 * Shows one teacher's timetable for a single day, with a horizontal strip for the surrounding
 * week. onCreate binds the views and sets the date label to today. If a network is available, it
 * shows a loading dialog and calls fetchTimetable, which posts the session's DbCon and a teacher
 * id. The returned TimeTableData is parsed into timetableList, the full set for all days. showWeek
 * then builds seven day chips around selectedDate and calls filterByDay, which copies only the
 * matching day's entries into the list adapter. Choosing a chip or a picker date updates mTxtDate
 * and isToday and rebuilds the strip. The entry menu dialog launches other screens with extras
 * taken from the tapped entry.
 */
package com.ixbetro.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbetro.R;
import com.ixbetro.adapter.AdapterHorizontalList;
import com.ixbetro.adapter.BooleanTypeAdapter;
import com.ixbetro.adapter.TimetableAdapter;
import com.ixbetro.api.ApiClient;
import com.ixbetro.dialog.TeacherTimetableDialog;
import com.ixbetro.model.DayItem;
import com.ixbetro.model.MenuOption;
import com.ixbetro.model.TimetableEntry;
import com.ixbetro.ui.widget.OptionsDialog;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.DateUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeTableActivity extends BaseActivity {

    /**
     * Vertical list of the selected day's entries; its adapter holds only the filtered subset,
     * never timetableList itself.
     */
    @BindView(R.id.recycler_view)
    RecyclerView mRecyclerView;

    /**
     * Shows the selected date as "MMM dd, yyyy". The text is parsed back for the isToday checks
     * and forwarded as SELECTED_DATE, so any other format would break those parses.
     */
    @BindView(R.id.txt_date)
    TextView mTxtDate;

    /**
     * Shown by filterByDay when no entry matches, and by fetchTimetable when the server array is
     * empty.
     */
    @BindView(R.id.txt_empty)
    TextView mTxtEmpty;

    /**
     * Horizontal strip of seven DayItem chips; showWeek gives it a new AdapterHorizontalList on
     * every call.
     */
    @BindView(R.id.recycler_view_time)
    RecyclerView mRecyclerViewTime;


    /**
     * Created in onCreate before fetchTimetable runs, so filterByDay can fill it once data
     * arrives.
     */
    private TimetableAdapter timetableAdapter;

    /**
     * Every entry returned by the server, for all days. onResponse replaces it with a fresh list;
     * filtering reads it but never changes it.
     */
    private ArrayList<TimetableEntry> timetableList = new ArrayList<>();

    /**
     * Shown in onCreate just before the request starts. It is dismissed in onResponse, onFailure
     * and onDestroy.
     */
    private LoadingDialog loadingDialog;

    /**
     * True when the displayed date is today or earlier, recomputed whenever mTxtDate changes. For
     * user type 1, the attendance branches set it to true, and it stays true until the next date
     * change.
     */
    boolean isToday = false;

    /**
     * Seeds the date picker's initial year, month and day, and keeps the last picked date, so the
     * picker reopens there.
     */
    private Calendar calendar = Calendar.getInstance();

    /**
     * Parsed from the same "MMM dd, yyyy" text pattern as the label. Since that pattern has no
     * time fields, equals and after compare the two by day.
     */
    Date today = null;
    String todayText;

    /**
     * Read from the TEACHER_ID extra; it stays 0 when the activity has no extras. It is sent to
     * the server only for user type 1 and is forwarded as TEACHER_ID to several screens.
     */
    int teacherId;

    /**
     * Set once in onCreate to the launch date and used only by fetchTimetable's showWeek call.
     * onDateSet declares its own local of the same name, so picking a date leaves this field
     * unchanged.
     */
    private Date selectedDate;

    /**
     * current is a short day name from the "EEE" pattern. Each entry's day name is cut to at most
     * three characters and kept when current contains that prefix. For example, "Monday" becomes
     * "Mon", which matches "Mon". A two-letter name such as "Mo" would also match, and an empty
     * day name matches every day.
     */
    private void filterByDay(String current) {

        ArrayList<TimetableEntry> filtered = new ArrayList<>();

        // Clearing first makes the previous day's rows disappear even when nothing is added back
        // below.
        if (null != timetableAdapter) {
            timetableAdapter.clearItems();
            timetableAdapter.notifyDataSetChanged();
        }
        // When nothing has been loaded, filtered stays empty, and the check at the end shows the
        // empty label.
        if (timetableList.size() > 0) {
            for (int i = 0; i < timetableList.size(); i++) {
                String teacherDay = timetableList.get(i).getDayName();
                // Math.min keeps substring in range for day names shorter than three characters.
                String sub = teacherDay.substring(0, Math.min(teacherDay.length(), 3));

                Log.e("TimetableActivity", "" + sub);

                if (current.contains(sub)) {
                    filtered.add(timetableList.get(i));
                }
            }

            // Orders the day's entries by getSortKey. When either entry has no time slot, the pair
            // counts as equal.
            Collections.sort(filtered, new Comparator<TimetableEntry>() {
                @Override
                public int compare(TimetableEntry s1, TimetableEntry s2) {
                    if (s1.getTimeSlot() == null || s2.getTimeSlot() == null) {
                        return 0;
                    } else {
                        return s1.getSortKey().compareTo(s2.getSortKey());
                    }
                }
            });
            timetableAdapter.addItems(filtered);
            timetableAdapter.notifyDataSetChanged();
            // The label is hidden here and re-shown just below when filtered is empty, so this
            // order keeps it correct in both cases.
            mTxtEmpty.setVisibility(View.GONE);
        }

        if (filtered.size() == 0) {
            mTxtEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds the JSON body and sends it asynchronously. Retrofit delivers the callbacks on the
     * main thread, so they can touch views and show toasts directly. User type 1 sends the
     * teacherId taken from the intent; every other type sends the teacher id stored in the
     * session.
     */
    private void fetchTimetable() {
        JsonObject requestParams = new JsonObject();
        requestParams.addProperty("DbCon", SessionUtils.getDbCon(this));

        if (SessionUtils.getUserType(this) == 1) {
            requestParams.addProperty("TeacherId", teacherId);
        } else {
            requestParams.addProperty("TeacherId", SessionUtils.getTeacherId(this));
        }

        ApiClient.getInstance(this).getApiService().getTimeTable(AppUtils.getAuthToken(this), requestParams).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Three outcomes are handled. HTTP success with a body whose Status equals
                // "Success" (ignoring case) loads data. A body with any other Status shows its
                // Message. An HTTP failure shows response.message().
                if (response.isSuccessful() && response.body() != null) {

                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // A JSON null TimeTableData leaves timetableList, the list and the empty
                        // label as they were.
                        if (!response.body().get("TimeTableData").isJsonNull()) {
                            JsonArray results = response.body().getAsJsonArray("TimeTableData");

                            // BooleanTypeAdapter is registered for primitive boolean fields, so
                            // TimetableEntry booleans are read through it.
                            Gson gson = new GsonBuilder().serializeNulls().registerTypeAdapter(boolean.class, new BooleanTypeAdapter()).create();

                            timetableList = new ArrayList<>();

                            // An empty array shows the empty label and skips showWeek, so the week
                            // strip is not built in that case.
                            if (results.size() > 0) {
                                for (int i = 0; i < results.size(); i++) {
                                    TimetableEntry entry = gson.fromJson(results.get(i).getAsJsonObject(), TimetableEntry.class);
                                    timetableList.add(entry);
                                }

                                // Load Current Week
                                showWeek(TimeTableActivity.this, selectedDate);
                            } else mTxtEmpty.setVisibility(View.VISIBLE);
                        }

                    } else Toast.makeText(TimeTableActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(TimeTableActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                // Runs after every onResponse branch, so the dialog closes whether data loaded or
                // an error toast was shown.
                if (null != loadingDialog)
                    loadingDialog.dismissDialog(TimeTableActivity.this);
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Covers requests that never got an HTTP response; timetableList keeps whatever it
                // held before.
                Toast.makeText(TimeTableActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (null != loadingDialog)
                    loadingDialog.dismissDialog(TimeTableActivity.this);
            }
        });
    }

    /**
     * Opens a dialog built from entry.getMenuOptions(). The chosen position maps to one of eight
     * screens, and a position outside 1 to 8 leaves intent null, so nothing starts. Most extras go
     * into bundle, which is merged with putExtras at the end. Cases 6 and 7 put extras straight
     * onto the intent and merge an empty bundle.
     */
    private void showTeacherDialog(final TimetableEntry entry) {

        FragmentManager fm = TimeTableActivity.this.getSupportFragmentManager();

        TeacherTimetableDialog dialog = new TeacherTimetableDialog(this, entry.getMenuOptions(), new TeacherTimetableDialog.OptionSelectListener() {

            @Override
            public void onOptionSelected(int position) {

                Intent intent = null;
                Bundle bundle = new Bundle();

                switch (position) {
                    // SELECTED_DATE is the label text, not a Date. For user type 1, isToday is
                    // forced to true before it is stored. extra_activity_from is false for type 1
                    // and true for every other type.
                    case 1:
                        intent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                        bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("IxbeTro.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("IxbeTro.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        if (SessionUtils.getUserType(TimeTableActivity.this) == 1)
                            isToday = true;
                        bundle.putBoolean("IxbeTro.intent.extra.DATE", isToday);

                        if (SessionUtils.getUserType(TimeTableActivity.this) == 1) {
                            bundle.putBoolean("extra_activity_from", false);
                        } else {
                            bundle.putBoolean("extra_activity_from", true);
                        }
                        bundle.putString("IxbeTro.intent.extra.CALL_FROM", "Dashboard");

                        break;

                    // TEACHER_ID is the intent teacherId as a string, "0" when no extras were
                    // given.
                    case 2:
                        intent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                        bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("IxbeTro.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putBoolean("IxbeTro.intent.extra.DATE", isToday);
                        break;

                    // A Bundle keeps the last value per key, so extra_activity_from arrives as
                    // "AdminTeacherNotice". The repeated DATE put stores the same value twice.
                    case 3:
                        intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                        bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("IxbeTro.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("IxbeTro.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        bundle.putString("IxbeTro.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putString("IxbeTro.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        bundle.putBoolean(AppUtils.INTENT_EXTRA_IS_SENIOR_POST, entry.isSeniorPost());
                        bundle.putString("extra_activity_from", "AdminTeacher");
                        bundle.putString("extra_activity_from", "AdminTeacherNotice");
                        bundle.putBoolean("IxbeTro.intent.extra.DATE", isToday);
                        bundle.putBoolean("IxbeTro.intent.extra.DATE", isToday);
                        break;

                    // CLASS_NAME joins class and subject with a hyphen, so "8A" and "Maths" give
                    // "8A-Maths".
                    case 4:
                        intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                        bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putInt("IxbeTro.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        bundle.putBoolean("IxbeTro.intent.extra.DATE", isToday);
                        break;

                    // The diary screen gets class, subject and teacher-class ids but no DATE
                    // extra.
                    case 5:
                        intent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                        bundle.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("IxbeTro.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());

                        break;

                    // Warning card list with card_type "W". is_admin is true only for user type 1.
                    // TEACHER_ID, SUBID and CLASS_ID go in as ints here, unlike the string SUBID
                    // used by other cases.
                    case 6:
                        intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.TEACHER_ID", teacherId);
                        intent.putExtra("IxbeTro.intent.extra.SUBID", entry.getSubjectId());
                        intent.putExtra("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        intent.putExtra("IxbeTro.intent.extra.card_type", "W");
                        if (SessionUtils.getUserType(TimeTableActivity.this) == 1) {
                            intent.putExtra("IxbeTro.intent.extra.is_admin", true);
                        } else
                            intent.putExtra("IxbeTro.intent.extra.is_admin", false);
                        break;

                    // Same screen and extras as case 6, but with card_type "A".
                    case 7:
                        intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                        intent.putExtra("IxbeTro.intent.extra.TEACHER_ID", teacherId);
                        intent.putExtra("IxbeTro.intent.extra.SUBID", entry.getSubjectId());
                        intent.putExtra("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        intent.putExtra("IxbeTro.intent.extra.card_type", "A");
                        if (SessionUtils.getUserType(TimeTableActivity.this) == 1) {
                            intent.putExtra("IxbeTro.intent.extra.is_admin", true);
                        } else
                            intent.putExtra("IxbeTro.intent.extra.is_admin", false);
                        break;

                    // Every value goes in as a string, including the numeric class and subject
                    // ids.
                    case 8:
                        intent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                        bundle.putString("IxbeTro.intent.extra.SUBJECT", entry.getSubjectName());
                        bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("IxbeTro.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                        bundle.putString("IxbeTro.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        bundle.putString("extra_activity_from", "teacherPerformance");
                        break;
                }

                // The bundle is merged last, so in cases 6 and 7 it adds nothing to the extras
                // already set.
                if (null != intent)
                    startActivity(intent.putExtras(bundle));
            }

        });
        // The dialog is added with an empty tag, so nothing later looks it up by tag.
        dialog.show(fm, "");
    }

    /**
     * Removes any earlier "date_dialog" fragment in the same transaction before showing a new one,
     * so only one picker is attached at a time. The transaction is added to the back stack.
     */
    private void showDatePicker() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("date_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);
        DatePickerDialog dpd = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
                Calendar mCalendar = Calendar.getInstance();
                mCalendar.set(Calendar.YEAR, year);
                mCalendar.set(Calendar.MONTH, monthOfYear);
                mCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Only year, month and day are written into the shared calendar; its time of day
                // stays as it was.
                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, monthOfYear);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Formatting and then parsing with "MMM dd, yyyy" yields a Date built from the
                // date text alone, matching how today is built.
                String formattedDate = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());
                Date selectedDate = DateUtils.parseDate("MMM dd, yyyy", formattedDate);

                // Dates outside the session are rejected with a toast, and the label, isToday and
                // the strip stay unchanged.
                if (AppUtils.isDateInSession(selectedDate, TimeTableActivity.this)) {
                    mTxtDate.setText(formattedDate);
                    // The text comparison is replaced on the next line. The final value is true
                    // when today is on or after the picked day, so the day after today gives false
                    // and the day before gives true.
                    isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
                    isToday = today.equals(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString())) ||
                            today.after(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString()));

                    // Rebuilds the strip around the picked date; showWeek also re-filters the list
                    // for that weekday.
                    TimeTableActivity.this.showWeek(TimeTableActivity.this, selectedDate);
                } else {
                    Toast.makeText(TimeTableActivity.this, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();

                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        dpd.show(ft, "date_dialog");

        // Styles the picker after it has been shown.
        AppUtils.styleDatePicker(this, dpd);
    }

    /**
     * Supplies the layout that holds the views bound in onCreate.
     */
    @Override
    protected int getLayoutResource() {
        return R.layout.activity_timetable;
    }


    /**
     * For i from 0 to 6, each pass starts a fresh Calendar at date, moves it to the locale's first
     * day of that week, then adds i days. With a Sunday-first locale and a Wednesday date, i=0
     * gives Sunday and i=6 gives Saturday. Each DayItem carries its short day name, its two-digit
     * day of month, the selected date's day of month and its own millis.
     */
    public void showWeek(Context context, Date date) {

        List<DayItem> items = new ArrayList<>();
        for (int i = 0; i <= 6; i++) {
            Calendar mCalendar = Calendar.getInstance();
            mCalendar.setTime(date);
            mCalendar.set(Calendar.DAY_OF_WEEK, mCalendar.getFirstDayOfWeek());
            mCalendar.add(Calendar.DAY_OF_YEAR, i);

            Date sDate = mCalendar.getTime();
            String day = (String) DateFormat.format("EEE", sDate);
            String dayOfMonth = (String) DateFormat.format("dd", sDate);

            String selectedDayOfMonth = (String) DateFormat.format("dd", date);
            items.add(new DayItem(day, dayOfMonth, selectedDayOfMonth, mCalendar.getTimeInMillis()));
        }

        // The list is filtered with the selected date's "EEE" name, the same format filterByDay
        // expects.
        String dayName = (String) DateFormat.format("EEE", date);
        filterByDay(dayName);

        // A new adapter is made on every call. Its click handler needs todayText and today, which
        // onCreate sets before any chip can be tapped.
        AdapterHorizontalList adapterHorizontalList = new AdapterHorizontalList(context, mRecyclerViewTime, new AdapterHorizontalList.DayClickListener() {
            @Override
            public void onDayClick(View holder, final DayItem item, int position) {

                // The label comes from the tapped chip's millis. Unlike the picker, no session
                // check is applied here.
                String formattedDate = DateUtils.formatDate("MMM dd, yyyy", item.timeInMillis);

                mTxtDate.setText(formattedDate);
                isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
                isToday = today.equals(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString())) ||
                        today.after(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString()));

                // Colours the tapped chip's date text white on theme_primary.
                TextView tvDate = (TextView) holder.findViewById(R.id.txtDate);
                tvDate.setTextColor(AppUtils.getColor(context, android.R.color.white));
                tvDate.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));

                // Filters for the tapped day and then rebuilds the strip around it; showWeek
                // filters again for the same day.
                TimeTableActivity.this.filterByDay(item.dayName);
                TimeTableActivity.this.showWeek(getApplicationContext(), new Date(item.timeInMillis));
            }
        });
        adapterHorizontalList.setItems(items);
        mRecyclerViewTime.setAdapter(adapterHorizontalList);
    }
    /**
     * The order matters: views are bound first, the adapter is set before the date fields, and the
     * date fields are set before the fetch, because onResponse calls showWeek, which reads
     * selectedDate and the today fields.
     */
    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        // Both lists are marked fixed-size; their contents change through adapter updates.
        mRecyclerView.setHasFixedSize(true);

        mRecyclerViewTime.setHasFixedSize(true);

        // use a linear layout manager
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerViewTime.setLayoutManager(layoutManager2);

        // Tapping the date label opens the date picker.
        mTxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDatePicker();
            }
        });

        // Switches on the clicked child view's id. img_menu opens showTeacherDialog for the entry,
        // and img_dot switches again on position. Branches that return finish there; only those
        // that break reach the DATE put at the end.
        timetableAdapter = new TimetableAdapter(new TimetableAdapter.OnItemActionListener() {

            @Override
            public void onItemAction(View view, TimetableEntry entry, int position) {

                // The intents built here are not started; only the menu dialog navigates.
                Intent intent = null;
                Bundle bundle = new Bundle();

                switch (view.getId()) {
                    case R.id.btn_attendance:
                        intent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                        bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("IxbeTro.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("IxbeTro.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        if (SessionUtils.getUserType(TimeTableActivity.this) == 1)
                            isToday = true;
                        bundle.putBoolean("IxbeTro.intent.extra.DATE", isToday);

                        if (SessionUtils.getUserType(TimeTableActivity.this) == 1) {
                            bundle.putBoolean("extra_activity_from", false);
                        } else {
                            bundle.putBoolean("extra_activity_from", true);
                        }
                        bundle.putString("IxbeTro.intent.extra.CALL_FROM", "Dashboard");

                        return;

                    case R.id.btn_homework:
                        intent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                        bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("IxbeTro.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        break;

                    case R.id.btn_notice:
                        intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                        bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("IxbeTro.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("IxbeTro.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putString("IxbeTro.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        break;

                    case R.id.btn_syllabus:
                        intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                        bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putInt("IxbeTro.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        break;

                    // Positions 1 and 2 break, positions 3, 5, 6 and 7 return, and any other
                    // position returns through default.
                    case R.id.img_dot:

                        switch (position) {
                            case 1:
                                intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                                bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putInt("IxbeTro.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                                break;

                            case 2:
                                intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                                bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("IxbeTro.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                                bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("IxbeTro.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("IxbeTro.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                                bundle.putString("IxbeTro.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                                bundle.putBoolean(AppUtils.INTENT_EXTRA_IS_SENIOR_POST, entry.isSeniorPost());
                                bundle.putString("extra_activity_from", "AdminTeacher");
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                break;

                            case 3:
                                intent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                                bundle.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putInt("IxbeTro.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());

                                return;

                            case 5:
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                intent.putExtra("IxbeTro.intent.extra.card_type", "W");
                                intent.putExtra("IxbeTro.intent.extra.TEACHER_ID", teacherId);
                                return;

                            case 6:
                                intent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);

                                bundle.putString("IxbeTro.intent.extra.SUBJECT", entry.getSubjectName());
                                bundle.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("IxbeTro.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                                bundle.putString("IxbeTro.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("extra_activity_from", "teacherPerformance");
                                return;

                            case 7:
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                intent.putExtra("IxbeTro.intent.extra.card_type", "A");
                                intent.putExtra("IxbeTro.intent.extra.TEACHER_ID", teacherId);
                                return;

                            default:
                                return;
                        }
                        break;

                    case R.id.img_menu:

                        showTeacherDialog(entry);

                        return;

                    default:
                        return;
                }

                // Reached only from the homework, notice and syllabus buttons and from img_dot
                // positions 1 and 2.
                bundle.putBoolean("IxbeTro.intent.extra.DATE", isToday);
            }
        });

        // getInt yields 0 when TEACHER_ID is absent. The title adds the name extra when present;
        // without any extras the title is left as it was.
        if (getIntent().getExtras() != null) {
            teacherId = (getIntent().getExtras().getInt("IxbeTro.intent.extra.TEACHER_ID"));
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.name"))
                getSupportActionBar().setTitle("Time Table - " + getIntent().getExtras().getString("IxbeTro.intent.extra.name"));
            else getSupportActionBar().setTitle("Time Table");
        }

        // use a linear layout manager
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(timetableAdapter);
        // The label and todayText come from the same pattern, so at launch they match.
        mTxtDate.setText(DateUtils.getCurrentDate("MMM dd, yyyy"));
        todayText = DateUtils.getCurrentDate("MMM dd, yyyy");

        // Built through the same parse as the label, so the later equals and after checks compare
        // like with like.
        today = DateUtils.parseDate("MMM dd, yyyy", DateUtils.getCurrentDate("MMM dd, yyyy"));

        // At launch, both checks compare today with itself, so isToday starts true.
        isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
        isToday = today.equals(DateUtils.parseDate("MMM dd, yyyy", DateUtils.getCurrentDate("MMM dd, yyyy")));


        // The launch date that fetchTimetable's showWeek will centre the strip on.
        selectedDate = DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString());

        // Instantiate loading dialog
        loadingDialog = new LoadingDialog(this, "Please wait...");

        // Check, if there is active network, call API and show loading progress
        if (NetworkUtils.isNetworkAvailable(this)) {
            // Shown before the call so it is up when either callback dismisses it.
            loadingDialog.show();
            fetchTimetable();
        } else
            Toast.makeText(this, this.getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    }


    /**
     * Returns true so the menu is displayed; this method adds no items itself.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {


        super.onCreateOptionsMenu(menu);
        return true;

    }


    /**
     * Dismisses the loading dialog if the activity ends while a request is still pending.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != loadingDialog)
            loadingDialog.dismissDialog(this);

    }

    /**
     * Home finishes the activity. Item id 1 opens an OptionsDialog with two options. Every path
     * returns the superclass's result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;

            case 1:
                FragmentManager fm = TimeTableActivity.this.getSupportFragmentManager();
                OptionsDialog dialog = new OptionsDialog(this, new ArrayList<MenuOption>(Arrays.asList(
                        new MenuOption(R.drawable.attendance, "Attendance", "#FA8072"),
                        new MenuOption(R.drawable.homework, "Work", "#aa6eab")
                )));
                dialog.show(fm, "");
                break;
        }

        return super.onOptionsItemSelected(item);
    }
}
