/*
 * Shows one class's timetable as a strip of seven weekdays above a list of periods for the chosen
 * day, and opens class-related screens from each period. onCreateView reads the class id and view
 * mode from the arguments, then setupLists builds both lists and starts two network loads: the
 * timetable, whose entries are kept in timeTableEntries, and the class list, which feeds the
 * floating button's class picker. After a timetable load, showWeek rebuilds the day strip around
 * the date shown in dateText, and filterTimeTable fills the period list with that weekday's
 * entries sorted by start time. Tapping a day or picking a date calls showWeek, and picking a
 * class starts a fresh load that ends in showWeek, so all three paths run through the same pair of
 * methods. The context field is set in onAttach and cleared in onDetach, and every network
 * callback returns early when it is null.
 */
package com.ixbetro.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixbetro.R;
import com.ixbetro.adapter.AdapterHorizontalList;
import com.ixbetro.adapter.AdminTecherTimeTableAdapter;
import com.ixbetro.adapter.BooleanTypeAdapter;
import com.ixbetro.api.ApiClient;
import com.ixbetro.dialog.ClassPickerDialog;
import com.ixbetro.dialog.ClassTimetableDialog;
import com.ixbetro.model.ClassInfo;
import com.ixbetro.model.DayItem;
import com.ixbetro.model.MenuOption;
import com.ixbetro.model.TimetableEntry;
import com.ixbetro.ui.AllTeacherTimeTableActivity;
import com.ixbetro.ui.AttendanceActivity;
import com.ixbetro.ui.DiaryActivity;
import com.ixbetro.ui.GalleryActivity;
import com.ixbetro.ui.HomeworkTabActivity;
import com.ixbetro.ui.LeaveApplicationsActivity;
import com.ixbetro.ui.NoticeTabActivity;
import com.ixbetro.ui.PerformanceTabActivity;
import com.ixbetro.ui.StudentWarningCardListActivity;
import com.ixbetro.ui.SyllabusCoveredNextScreen;
import com.ixbetro.ui.TeacherProfileActivity;
import com.ixbetro.ui.widget.OptionsDialog;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.DateUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import core.network.NetworkUtils;
import core.ui.base.BaseFragment;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the date picker's listener: showDatePicker passes this fragment to the picker, and the
 * chosen day comes back through onDateSet.
 */
public class AllTeacherTimeTableFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    public static String tag = AllTeacherTimeTableFragment.class.getSimpleName();

    FloatingActionButton fabButton;
    TextView dateText;
    TextView emptyText;
    RecyclerView dayList;
    RecyclerView entryList;

    /**
     * All entries from the last successful timetable load, for every day of the week. It is null
     * before any load and after a load whose TimeTableData is JSON null. filterTimeTable takes its
     * per-day subset from this list and never changes the list itself.
     */
    private ArrayList<TimetableEntry> timeTableEntries;
    /**
     * Adapter of the period list. setupLists creates it once, before either load starts, so the
     * later calls from filterTimeTable can clear and refill it.
     */
    private AdminTecherTimeTableAdapter timeTableAdapter;
    private LoadingDialog loadingDialog;
    /**
     * Class whose timetable is requested. It is read from the arguments and replaced when a class
     * is picked from the floating button's dialog. If the arguments exist but have no CLASS_ID
     * key, Bundle.getInt gives 0.
     */
    private int classId;
    /**
     * Host context saved in onAttach. Views, dialogs and requests use it, and the callbacks treat
     * null as a sign that the fragment has detached.
     */
    private Context context;
    /**
     * Classes parsed by loadClasses. The floating button opens its picker only when this list
     * holds at least one class.
     */
    private ArrayList<ClassInfo> classList;

    /**
     * Shared calendar that onDateSet moves to the picked day. Only year, month and day are set on
     * it, so its time of day stays at the moment the fragment was created.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Today's date as text in the MMM dd, yyyy pattern, set once in onCreateView. isToday comes
     * from comparing the shown date string with this one, so both strings must be built with the
     * same pattern.
     */
    String todayDate;
    /**
     * Whether the shown date is today. It is recomputed on each day tap and each accepted date
     * pick, and the homework and notice screens receive it as their DATE extra.
     */
    boolean isToday = false;

    /**
     * True unless the arguments contain a USER_TYPE key. It picks the teacher timetable endpoint
     * or the student one, and in the student case it also adds StudentId to the request.
     */
    private boolean isTeacherView=true;

    /**
     * Builds the seven-day strip for the week that contains startDate, filters the period list to
     * startDate's weekday and installs a new day adapter. Each tap on a day calls this method
     * again with that day, so every tap rebuilds both the strip and the list from scratch. It also
     * closes the loading dialog, which is how a timetable load that returned entries ends its
     * wait.
     */
    private void showWeek(final Context context, Date startDate) {
        try {

            final List<DayItem> dayItems = new ArrayList<>();

            // Seven passes, i from 0 to 6, one for each cell of the week.
            for (int i = 0; i <= 6; i++) {

                // A fresh calendar on each pass, so the start of the week is recomputed from
                // startDate and does not drift with earlier adds.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(startDate);
                // Moves to the first day of the week holding startDate, as given by the default
                // locale's first weekday. For example, if the week starts on Sunday and startDate
                // is a Wednesday the 20th, this gives Sunday the 17th, and the add below then
                // steps through the 17th to the 23rd.
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                calendar.add(Calendar.DAY_OF_YEAR, i);

                Date date = calendar.getTime();

                // The cell label uses the short day name from EEE, such as Wed, and the two-digit
                // day of month from dd.
                String day = (String) DateFormat.format("EEE", date);
                String noDay = (String) DateFormat.format("dd", date); // 20

                // selectedDayOfMonth comes from startDate, not from the day being built, so every
                // item in the strip carries the selected day's day-of-month, which lets the
                // adapter tell which cell is selected.
                String selectedDayOfMonth = (String) DateFormat.format("dd", startDate); // 20

                // Each item keeps its own time in millis, so a tap can bring back that exact date.
                dayItems.add(new DayItem(day, noDay, selectedDayOfMonth, calendar.getTimeInMillis()));
            }

            // startDate's weekday in the same short EEE form that filterTimeTable compares against
            // the entries' day names.
            String dayString = (String) DateFormat.format("EEE", startDate);

            filterTimeTable(dayString);

            AdapterHorizontalList dayAdapter = new AdapterHorizontalList(context, dayList, new AdapterHorizontalList.DayClickListener() {
                @Override
                public void onDayClick(View v, DayItem dayItem, final int position) {
                    // The tapped day becomes the shown date. Other methods read the date back from
                    // this text, so the pattern must stay MMM dd, yyyy, as in onCreateView and
                    // onDateSet.
                    dateText.setText(DateUtils.formatDate("MMM dd, yyyy", dayItem.timeInMillis));

                    // The tapped date text is compared with todayDate, so tapping today's cell
                    // sets isToday to true and tapping any other cell sets it to false.
                    isToday = todayDate.equalsIgnoreCase(dateText.getText().toString());

                    ((TextView) v.findViewById(R.id.txtDate)).setTextColor(AppUtils.getColor(context, android.R.color.white));
                    (v.findViewById(R.id.txtDate)).setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));

                    // Filters the list for the tapped day. The showWeek call that follows runs the
                    // same filter again with the same day name.
                    filterTimeTable(dayItem.dayName);

                    // The new adapter's listener calls showWeek only on the next tap, so each tap
                    // goes just one level deep.
                    showWeek(context, new Date(dayItem.timeInMillis));

                }
            });

            dayAdapter.setItems(dayItems);
            dayList.setAdapter(dayAdapter);

            // Closing the dialog here ends the wait that loadTimeTable started when the load
            // returned entries.
            if (loadingDialog != null) {
                loadingDialog.dismissDialog(context);
            }

        } catch (Exception e) {
            // Any exception while building the strip is printed and swallowed. If it happens
            // before setAdapter, the previous day adapter stays in place.
            e.printStackTrace();
        }

    }

    /**
     * Replaces the period list with the entries whose day name starts with the given short day,
     * sorts them by start time and sets the empty text. After a load with a null TimeTableData it
     * is called with null. timeTableEntries is then null too, so the list is only cleared and the
     * empty text shown.
     */
    private void filterTimeTable(String day) {

        try {

            final ArrayList<TimetableEntry> timetableEntrieSub = new ArrayList<>();

            // Clearing first means a day with no entries shows an empty list, not the periods of
            // the previous day.
            if (timeTableAdapter != null) {
                timeTableAdapter.clearItems();
                timeTableAdapter.notifyDataSetChanged();
            }

            // If nothing has been loaded, the loop is skipped and only the size check below runs,
            // which shows the empty text.
            if (timeTableEntries != null && timeTableEntries.size() > 0) {

                timeTableAdapter.clearItems();

                for (int i = 0; i < timeTableEntries.size(); i++) {

                    // entries match on the first three letters of their day name
                    String currentDay = timeTableEntries.get(i).getDayName().substring(0, Math.min(timeTableEntries.get(i).getDayName().length(), 3));

                    // The match ignores case, so Monday, MONDAY and monday all shorten to a form
                    // that matches Mon. A day name shorter than three letters is compared whole.
                    if (currentDay.equalsIgnoreCase(day)) {
                        timetableEntrieSub.add(timeTableEntries.get(i));
                    }
                }

                // Sorts by the start of each time slot, the text before the first hyphen, read as
                // a 12-hour time with AM/PM. For instance, 09:30 AM-10:15 AM sorts before 01:00
                // PM-01:45 PM because 9:30 AM is earlier than 1:00 PM.
                Collections.sort(timetableEntrieSub, new Comparator<TimetableEntry>() {
                    @Override
                    public int compare(TimetableEntry lhs, TimetableEntry rhs) {
                        String time1 = null;
                        String time2 = null;
                        try {
                            time1 = lhs.getTimeSlot();
                            time2 = rhs.getTimeSlot();

                            // Locale.ENGLISH lets the AM and PM markers parse whatever the device
                            // language is.
                            SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
                            Date d1 = sdf.parse(time1.split("-")[0]);
                            Date d2 = sdf.parse(time2.split("-")[0]);
                            return d1.compareTo(d2);
                        } catch (ParseException ex) {

                        }
                        // A slot that fails to parse compares as equal to the other one, so the
                        // sort does not stop on it.
                        return 0;
                    }
                });

                // The empty text is hidden here even when the day has no entries. The size check
                // below shows it again in that case.
                emptyText.setVisibility(View.GONE);
                timeTableAdapter.addItems(timetableEntrieSub);
                timeTableAdapter.notifyDataSetChanged();

            }
            // An empty subset covers two cases: nothing has been loaded, or nothing is loaded for
            // this day.
            if (timetableEntrieSub.size() == 0) {
                emptyText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens the class options dialog for one period and starts the screen that matches the chosen
     * option number, from 1 to 10. The dialog is told whether the user is the class teacher of
     * that period. Most options only fill an intent and a bundle, and the single startActivity
     * after the switch launches them.
     */
    private void showClassOptions(final TimetableEntry entry) {

        FragmentManager fm = getActivity().getSupportFragmentManager();
        ClassTimetableDialog timetableDialog = new ClassTimetableDialog(getActivity(), entry.isClassTeacher(), new ClassTimetableDialog.ClassOptionListener() {
            @Override
            public void onOptionClick(int position) {

                Intent intent = null;
                Bundle extras = null;
                // Any number outside 1 to 10 leaves intent null, so nothing starts. Options 7 and
                // 8 start their screen themselves and leave intent null too.
                switch (position) {
                    case 1:

                        extras = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);

                        extras.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        extras.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        extras.putInt("IxbeTro.intent.extra.SUBJECT", entry.getSubjectId());
                        extras.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        // Syllabus always receives DATE as false, while homework and notice
                        // receive isToday.
                        extras.putBoolean("IxbeTro.intent.extra.DATE", false);


                        break;
                    case 2:

                        extras = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);

                        extras.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        extras.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        extras.putString("IxbeTro.intent.extra.TEACHER_ID", String.valueOf(entry.getTeacherId()));

                        // isToday here is the field that day taps and date picks set.
                        extras.putBoolean("IxbeTro.intent.extra.DATE", isToday);


                        break;
                    case 3:
                        extras = new Bundle();
                        intent = new Intent(context, NoticeTabActivity.class);

                        extras.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        extras.putString("IxbeTro.intent.extra.TEACHER_ID", String.valueOf(entry.getTeacherId()));
                        extras.putString("IxbeTro.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        extras.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        // The shown date is passed as text in the MMM dd, yyyy pattern.
                        extras.putString("IxbeTro.intent.extra.SELECTED_DATE", dateText.getText().toString());

                        extras.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        extras.putString("extra_activity_from", "AdminTeacherNotice");

                        extras.putBoolean("IxbeTro.intent.extra.DATE", isToday);

                        break;

                    case 4:
                        extras = new Bundle();
                        intent = new Intent(context, GalleryActivity.class);

                        extras.putString("extra_activity_from", "GalleryAdmin");

                        extras.putInt("IxbeTro.intent.extra.ID", entry.getTeacherId());
                        extras.putString("extra_entity_for", "Teacher");
                        extras.putString("IxbeTro.intent.extra.name", entry.getTeacherName());

                        break;
                    case 5:

                        extras = new Bundle();
                        intent = new Intent(context, DiaryActivity.class);

                        extras.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        extras.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        extras.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        extras.putInt("IxbeTro.intent.extra.SUBJECT", entry.getSubjectId());
                        break;

                    case 6:

                        extras = new Bundle();
                        intent = new Intent(context, AttendanceActivity.class);

                        extras.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        extras.putString("IxbeTro.intent.extra.SELECTED_DATE", dateText.getText().toString());
                        extras.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        extras.putString("IxbeTro.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));

                        String dateString = DateUtils.formatDate("MMM dd, yyyy", System.currentTimeMillis());
                        // The attendance check uses the current clock, not the isToday field. This
                        // local variable hides the field for the rest of the case.
                        boolean isToday = dateString.equalsIgnoreCase(dateText.getText().toString());

                        extras.putBoolean("IxbeTro.intent.extra.DATE", isToday);
                        // For attendance, extra_activity_from is a boolean that holds the
                        // class-teacher flag. Other screens get a string under the same key.
                        if (entry.isClassTeacher()) {

                            extras.putBoolean("extra_activity_from", true);
                        } else {
                            extras.putBoolean("extra_activity_from", false);
                        }

                        // Coordinators also get CALL_FROM set to coordinateClass.
                        if (SessionUtils.isCoordinator(context))
                            extras.putString("IxbeTro.intent.extra.CALL_FROM", "coordinateClass");

                        break;

                    case 7:

                        // Option 7 opens the card list with card type W, and option 8 opens it
                        // with A. is_admin is true only when the user type is 1.
                        if (SessionUtils.getUserType(getActivity()) == 1) {
                            startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                    .putExtra("IxbeTro.intent.extra.TEACHER_ID", entry.getTeacherId())
                                    .putExtra("IxbeTro.intent.extra.SUBID", entry.getSubjectId())
                                    .putExtra("IxbeTro.intent.extra.CLASS_ID", entry.getClassId())
                                    .putExtra("IxbeTro.intent.extra.card_type", "W")
                                    .putExtra("IxbeTro.intent.extra.is_admin", SessionUtils.getUserType(getActivity()) == 1));
                        } else {
                            startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                    .putExtra("IxbeTro.intent.extra.TEACHER_ID", entry.getTeacherId())
                                    .putExtra("IxbeTro.intent.extra.SUBID", entry.getSubjectId())
                                    .putExtra("IxbeTro.intent.extra.CLASS_ID", entry.getClassId())
                                    .putExtra("IxbeTro.intent.extra.card_type", "W")
                                    .putExtra("IxbeTro.intent.extra.is_admin", SessionUtils.getUserType(getActivity()) == 1));
                        }


                        break;
                    case 8:

                        if (SessionUtils.getUserType(getActivity()) == 1) {
                            startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                    .putExtra("IxbeTro.intent.extra.TEACHER_ID", entry.getTeacherId())
                                    .putExtra("IxbeTro.intent.extra.SUBID", entry.getSubjectId())
                                    .putExtra("IxbeTro.intent.extra.CLASS_ID", entry.getClassId())
                                    .putExtra("IxbeTro.intent.extra.card_type", "A")
                                    .putExtra("IxbeTro.intent.extra.is_admin", SessionUtils.getUserType(getActivity()) == 1));
                        } else {
                            startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                    .putExtra("IxbeTro.intent.extra.TEACHER_ID", entry.getTeacherId())
                                    .putExtra("IxbeTro.intent.extra.SUBID", entry.getSubjectId())
                                    .putExtra("IxbeTro.intent.extra.CLASS_ID", entry.getClassId())
                                    .putExtra("IxbeTro.intent.extra.card_type", "A")
                                    .putExtra("IxbeTro.intent.extra.is_admin", SessionUtils.getUserType(getActivity()) == 1));
                        }

                        break;
                    case 9:
                        // Leave needs the leave feature to be enabled in the session. Otherwise a
                        // toast is shown, and the return skips the shared launch after the switch.
                        if (SessionUtils.isLeaveEnabled(getActivity())) {
                            extras = new Bundle();
                            intent = new Intent(context, LeaveApplicationsActivity.class);
                            extras.putInt("IxbeTro.intent.extra.TEACHER_ID", entry.getTeacherId());
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;

                    case 10:

                        extras = new Bundle();
                        intent = new Intent(context, PerformanceTabActivity.class);

                        // The performance screen takes the class id and the subject id as strings,
                        // and the subject extra is the subject name. Most other screens here take
                        // the ids as ints.
                        extras.putString("IxbeTro.intent.extra.SUBJECT", entry.getSubjectName());
                        extras.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        extras.putString("IxbeTro.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                        extras.putString("IxbeTro.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        extras.putString("extra_activity_from", "teacherPerformance");

                        break;

                    default:
                        break;
                }

                // Every case that sets intent also sets extras, so extras is never null when
                // intent is not null.
                if (intent != null) {
                    startActivity(intent.putExtras(extras));
                }
            }
        });

        timetableDialog.show(fm, "");

    }


    /**
     * Sets the layout managers and creates the period adapter, whose click listener routes by the
     * view that was tapped. Then it starts the timetable and class loads. The adapter has to exist
     * before loadTimeTable, because that callback reaches filterTimeTable, which uses the adapter.
     */
    private void setupLists() {
        // The day strip scrolls horizontally. Its adapter is built later, and again on each tap,
        // in showWeek.
        dayList.setHasFixedSize(true);
        dayList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));

        entryList.setHasFixedSize(true);
        timeTableAdapter = new AdminTecherTimeTableAdapter(new AdminTecherTimeTableAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, TimetableEntry entry, int position) {

                Intent intent = null;
                Bundle extras = null;
                // Routing follows the id of the view tapped inside the row. The syllabus and
                // homework buttons open their screens directly, the category image opens the
                // options dialog, the dot button picks by option number, and any other view goes
                // to the default case.
                switch (v.getId()) {

                    case R.id.btn_syllabus:

                        extras = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);

                        extras.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        extras.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                        extras.putInt("IxbeTro.intent.extra.SUBJECT", entry.getSubjectId());
                        extras.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        extras.putBoolean("IxbeTro.intent.extra.DATE", false);


                        break;

                    case R.id.btn_homework:

                        extras = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);

                        extras.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        extras.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                        extras.putString("IxbeTro.intent.extra.TEACHER_ID", String.valueOf(entry.getTeacherId()));

                        extras.putBoolean("IxbeTro.intent.extra.DATE", isToday);


                        break;


                    case R.id.img_category:

                        showClassOptions(entry);

                        break;

                    case R.id.btn_dot:
                        // For the dot button, position is read as an option number from 1 to 8,
                        // and the numbering differs from showClassOptions. Here 5 gives warning
                        // cards of type W and 8 gives type A. Any other number starts nothing.
                        switch (position) {

                            case 1:
                                extras = new Bundle();
                                intent = new Intent(context, NoticeTabActivity.class);

                                extras.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                extras.putString("IxbeTro.intent.extra.TEACHER_ID", String.valueOf(entry.getTeacherId()));
                                extras.putString("IxbeTro.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                                extras.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                                extras.putString("IxbeTro.intent.extra.SELECTED_DATE", dateText.getText().toString());

                                extras.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                                extras.putString("extra_activity_from", "AdminTeacherNotice");

                                extras.putBoolean("IxbeTro.intent.extra.DATE", isToday);

                                break;

                            case 2:

                                extras = new Bundle();
                                intent = new Intent(context, GalleryActivity.class);
                                extras.putString("extra_activity_from", "GalleryAdmin");

                                extras.putInt("IxbeTro.intent.extra.ID", entry.getTeacherId());
                                extras.putString("extra_entity_for", "Teacher");
                                extras.putString("IxbeTro.intent.extra.name", entry.getTeacherName());


                                break;
                            case 3:

                                extras = new Bundle();
                                intent = new Intent(context, DiaryActivity.class);

                                extras.putInt("IxbeTro.intent.extra.CLASS_ID", entry.getClassId());
                                extras.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                                extras.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                extras.putInt("IxbeTro.intent.extra.SUBJECT", entry.getSubjectId());


                                break;

                            case 4:

                                extras = new Bundle();
                                intent = new Intent(context, AttendanceActivity.class);

                                extras.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                extras.putString("IxbeTro.intent.extra.SELECTED_DATE", dateText.getText().toString());
                                extras.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                                extras.putString("IxbeTro.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));


                                String dateString = DateUtils.formatDate("MMM dd, yyyy", System.currentTimeMillis());
                                // The same clock-based check as the attendance case in
                                // showClassOptions, again with a local that hides the field.
                                boolean isToday = dateString.equalsIgnoreCase(dateText.getText().toString());

                                extras.putBoolean("IxbeTro.intent.extra.DATE", isToday);
                                if (entry.isClassTeacher()) {

                                    extras.putBoolean("extra_activity_from", true);
                                } else {
                                    extras.putBoolean("extra_activity_from", false);
                                }

                                if (SessionUtils.isCoordinator(context))
                                    extras.putString("IxbeTro.intent.extra.CALL_FROM", "coordinateClass");

                                break;

                            case 5:

                                // Started directly, so intent stays null and the launch after the
                                // outer switch is skipped.
                                startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                        .putExtra("IxbeTro.intent.extra.TEACHER_ID", entry.getTeacherId())
                                        .putExtra("IxbeTro.intent.extra.SUBID", entry.getSubjectId())
                                        .putExtra("IxbeTro.intent.extra.CLASS_ID", entry.getClassId())
                                        .putExtra("IxbeTro.intent.extra.card_type", "W")
                                        .putExtra("IxbeTro.intent.extra.is_admin", SessionUtils.getUserType(getActivity()) == 1));


                                break;

                            case 6:

                                // The same leave check as option 9 in showClassOptions. The return
                                // skips the shared launch.
                                if (SessionUtils.isLeaveEnabled(getActivity())) {
                                    extras = new Bundle();
                                    intent = new Intent(context, LeaveApplicationsActivity.class);
                                    extras.putInt("IxbeTro.intent.extra.TEACHER_ID", entry.getTeacherId());
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                                    return;
                                }

                                break;

                            case 7:
                                extras = new Bundle();
                                intent = new Intent(context, PerformanceTabActivity.class);

                                extras.putString("IxbeTro.intent.extra.SUBJECT", entry.getSubjectName());
                                extras.putString("IxbeTro.intent.extra.CLASS_NAME", entry.getClassName());
                                extras.putString("IxbeTro.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                                extras.putString("IxbeTro.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));

                                extras.putString("extra_activity_from", "teacherPerformance");
                                break;


                            case 8:

                                startActivity(new Intent(context, StudentWarningCardListActivity.class)
                                        .putExtra("IxbeTro.intent.extra.TEACHER_ID", entry.getTeacherId())
                                        .putExtra("IxbeTro.intent.extra.SUBID", entry.getSubjectId())
                                        .putExtra("IxbeTro.intent.extra.CLASS_ID", entry.getClassId())
                                        .putExtra("IxbeTro.intent.extra.card_type", "A")
                                        .putExtra("IxbeTro.intent.extra.is_admin", SessionUtils.getUserType(getActivity()) == 1));

                                break;
                        }
                        break;
                    default:

                        // Only user type 1 opens the teacher profile, with the teacher id passed
                        // as a string. For other users, a tap on any other part of the row does
                        // nothing.
                        int userType = SessionUtils.getUserType(getActivity());
                        if (userType == 1) {
                            startActivity(new Intent(getActivity(), TeacherProfileActivity.class).putExtra("IxbeTro.intent.extra.TEACHER_ID", String.valueOf(entry.getTeacherId())));
                        }
                        break;
                }

                if (intent != null) {
                    startActivity(intent.putExtras(extras));
                }
            }
        });

        // The period list scrolls vertically.
        RecyclerView.LayoutManager manager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        entryList.setLayoutManager(manager);
        entryList.setAdapter(timeTableAdapter);

        // Both requests are queued here, and their callbacks arrive on their own, in either order.
        loadTimeTable();
        loadClasses();
    }


    /**
     * Fetches the classes for the picker and stores them in classList. With no network it shows a
     * toast and sends nothing. A successful reply builds a new list, so a reload replaces the old
     * classes instead of adding to them.
     */
    private void loadClasses() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        loadingDialog.show();
        try {
            JsonObject obj = new JsonObject();
            obj.addProperty("DbCon", SessionUtils.getDbCon(getActivity()));

            // The request Id is the user's own id when the user is a coordinator of user type 3.
            // In every other case it is -1.
            if (SessionUtils.getUserType(getActivity()) == 3 && SessionUtils.isCoordinator(getActivity())) {
                obj.addProperty("Id", SessionUtils.getUserId(getActivity()));
            } else {
                obj.addProperty("Id", -1);

            }
            Call<JsonObject> call = ApiClient.getInstance(getActivity()).getApiService().getClassList(AppUtils.getAuthToken(getActivity()), obj);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A reply that arrives after onDetach is dropped.
                    if (context == null) {
                        return;
                    }
                    if (response.body() != null) {
                        // Each failing branch closes the dialog and shows a toast. A Status other
                        // than Success shows the server's Message, and an unsuccessful response or
                        // one without a body shows the HTTP message.
                        if (response.isSuccessful()) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                JsonArray jsonArray = response.body().getAsJsonArray("Classes");
                                classList = new ArrayList<ClassInfo>();

                                GsonBuilder builder = new GsonBuilder();
                                // Lenient parsing, with BooleanTypeAdapter registered for
                                // primitive booleans. The timetable parse uses the same setup.
                                builder.setLenient();
                                builder.registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter());
                                Gson gson = builder.create();

                                // An empty Classes array leaves classList empty, so the floating
                                // button stays inactive.
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        ClassInfo data = gson.fromJson(jsonArray.get(i).getAsJsonObject(), ClassInfo.class);
                                        classList.add(data);
                                    }
                                }

                                if (loadingDialog != null) {
                                    loadingDialog.dismissDialog(getActivity());
                                }

                            } else {

                                if (loadingDialog != null) {
                                    loadingDialog.dismissDialog(getActivity());
                                }

                                Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (loadingDialog != null) {
                                loadingDialog.dismissDialog(getActivity());
                            }

                            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(getActivity());
                        }

                        Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                    }

                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (context == null) {
                        return;
                    }

                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(getActivity());
                    }

                    Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Requests the timetable of classId, replaces timeTableEntries with the result and redraws
     * through showWeek. The request carries DbCon and ClassId, plus StudentId in the student view,
     * and isTeacherView decides which endpoint receives it.
     */
    private void loadTimeTable() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // Each branch of the callback closes this dialog, except for a reply that arrives after
        // detach. When entries are returned, showWeek is the one that closes it.
        loadingDialog.show();
        try {

            JsonObject obj = new JsonObject();
            obj.addProperty("DbCon", SessionUtils.getDbCon(context));
            obj.addProperty("ClassId", classId);
            if (!isTeacherView){
                obj.addProperty("StudentId", SessionUtils.getStudentId(context));
            }


            Call<JsonObject> call  = isTeacherView?ApiClient.getInstance(context).getApiService().getTimeTable(AppUtils.getAuthToken(getActivity()), obj):ApiClient.getInstance(context).getApiService().getStudentTimeTable(AppUtils.getAuthToken(getActivity()), obj);
            call.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    if (context == null) {
                        return;
                    }
                    // HTTP success is checked before the body here, the reverse of loadClasses. A
                    // response that is not successful shows response.message().
                    if (response.isSuccessful()) {

                        if (response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                // A JSON null TimeTableData is treated as nothing to show. The
                                // dialog is closed and the list emptied.
                                if (response.body().get("TimeTableData").isJsonNull()) {
                                    timeTableEntries = null;
                                    filterTimeTable(null);
                                    if (loadingDialog != null) {
                                        loadingDialog.dismissDialog(context);
                                    }
                                    return;
                                }

                                JsonArray jsonArray = response.body().getAsJsonArray("TimeTableData");

                                GsonBuilder builder = new GsonBuilder();
                                builder.setLenient();
                                builder.registerTypeAdapter(Boolean.TYPE, new BooleanTypeAdapter());
                                Gson gson = builder.create();

                                // Entries are replaced wholesale, and the day filter is then
                                // reapplied through showWeek for the shown date.
                                timeTableEntries = new ArrayList<TimetableEntry>();

                                // An empty array skips showWeek. The list is hidden and the empty
                                // text is shown instead.
                                if (jsonArray.size() > 0) {
                                    for (int i = 0; i < jsonArray.size(); i++) {

                                        TimetableEntry entry = gson.fromJson(jsonArray.get(i).getAsJsonObject(), TimetableEntry.class);
                                        timeTableEntries.add(entry);
                                    }

                                    // The shown date is parsed back from dateText, so the redraw
                                    // keeps the day the user chose. For example, after picking a
                                    // Wednesday and then switching class, the new class opens on
                                    // its Wednesday periods.
                                    showWeek(context, DateUtils.parseDate("MMM dd, yyyy", dateText.getText().toString()));
                                    entryList.setVisibility(View.VISIBLE);
                                    emptyText.setVisibility(View.GONE);

                                } else {

                                    if (loadingDialog != null) {
                                        loadingDialog.dismissDialog(context);
                                    }

                                    entryList.setVisibility(View.GONE);
                                    emptyText.setVisibility(View.VISIBLE);

                                }
                            } else {

                                // A Status other than Success shows the server's Message as a
                                // toast before the dialog closes.
                                Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                if (loadingDialog == null) {
                                    return;
                                }
                                loadingDialog.dismissDialog(context);
                            }
                        } else {
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                            if (loadingDialog == null) {
                                return;
                            }
                            loadingDialog.dismissDialog(context);
                        }
                    } else {
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        if (loadingDialog == null) {
                            return;
                        }
                        loadingDialog.dismissDialog(context);
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (context == null) {
                        return;
                    }
                    Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null) {
                        loadingDialog.dismissDialog(context);
                    }
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Opens the date picker preset to today, not to the shown date. The chosen day comes back
     * through onDateSet.
     */
    private void showDatePicker() {

        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog
        DatePickerDialog dpd = DatePickerDialog.newInstance(
                AllTeacherTimeTableFragment.this,
                year,
                month,
                day
        );


        // The picker is an androidx dialog fragment, so it needs the hosting activity's support
        // FragmentManager. This cast requires the host to be that activity type.
        dpd.show(((AppCompatActivity) context).getSupportFragmentManager(), "Datepickerdialog");
        AppUtils.styleDatePicker(context, dpd);

    }

    /**
     * Closes a loading dialog that is still open when the view goes away.
     */
    @Override
    public void onDestroyView() {

        if (loadingDialog != null) {
            loadingDialog.dismissDialog(context);
        }

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        // The context is dropped after detach. A callback arriving later finds it null and returns.
        super.onDetach();
        context = null;
    }


    /**
     * Item id 1 is the info item that onCreateOptionsMenu adds for user type 1, and it opens an
     * options dialog with two entries. In every case the result comes from the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == 1) {
            FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
            ArrayList<MenuOption> options = new ArrayList<>();
            options.add(new MenuOption(R.drawable.syllabus, "Syllbus", "#bcbc51"));
            options.add(new MenuOption(R.drawable.homework, "Work", "#aa6eab"));
            OptionsDialog optionsDialog = new OptionsDialog(context, options);
            optionsDialog.show(fm, "");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Tapping the date text opens the date picker.
     */
    @OnClick(R.id.date)
    void onClick() {
        showDatePicker();
    }

    /**
     * The floating button opens the class picker only after loadClasses has filled classList.
     * Before that, or when there are no classes, the tap does nothing.
     */
    @OnClick(R.id.fab)
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fab:

                if (classList != null && classList.size() > 0) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    new ClassPickerDialog(getActivity(), classList, classId, "TimeTable", new ClassPickerDialog.ClassPickListener() {
                        @Override
                        public void onClassCancel(int position) {

                        }

                        // On a pick, the action bar title is set to the class name, which casts
                        // the host to AllTeacherTimeTableActivity.
                        @Override
                        public void onClassPicked(int classID, String className) {

                            ((AllTeacherTimeTableActivity) getActivity()).getSupportActionBar().setTitle(className);

                            // The picked class becomes both this fragment's classId and the
                            // activity's static selectedClassId. The timetable is then reloaded
                            // for that class, and the shown date stays, because the reload reuses
                            // it.
                            classId = classID;
                            AllTeacherTimeTableActivity.selectedClassId = classID;

                            if (NetworkUtils.isNetworkAvailable(context)) {
                                loadingDialog.show();
                                loadTimeTable();
                            } else {
                                Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }).show(fm, "");
                }

                break;
        }

    }

    /**
     * Turns on this fragment's options menu so that onCreateOptionsMenu is called.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }


    /**
     * Keeps the host context for views, dialogs and requests. onDetach clears it.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Moves the shared calendar to the picked day. The date is normalised by formatting it and
     * then parsing it back.
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int month, int day) {

        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);


        // Month is zero-based, as the picker reports it, which matches Calendar.MONTH.
        calendar.set(Calendar.YEAR, year);
        calendar.set(Calendar.MONTH, month);
        calendar.set(Calendar.DAY_OF_MONTH, day);

        String dateString = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());

        Date date = DateUtils.parseDate("MMM dd, yyyy", dateString);

        // A date outside the current session is refused with a toast, and the shown date stays as
        // it was.
        if (AppUtils.isDateInSession(date, context)) {


            // Comparing the two strings decides isToday. Picking today's date gives equal strings
            // and sets it to true.
            isToday = todayDate.equalsIgnoreCase(dateString);

            // showWeek reads only its Date argument, so it can run before dateText is updated on
            // the next line.
            showWeek(context, date);
            dateText.setText(dateString);

        } else {
            Toast.makeText(context, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();
        }

    }


    /**
     * Adds the info item, with id 1, only for user type 1. onOptionsItemSelected handles it.
     */
    @SuppressLint("AlwaysShowAction")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        if (SessionUtils.getUserType(context) == 1) {
            menu.add(0, 1, 1, "").setIcon(R.drawable.info).
                    setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
    }


    /**
     * Inflates the layout, finds the views, reads the arguments and sets the first date, then
     * hands over to setupLists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.activity_all_teacher_timetable, container, false);

        fabButton = (FloatingActionButton) view.findViewById(R.id.fab);
        dateText = (TextView) view.findViewById(R.id.date);
        emptyText = (TextView) view.findViewById(android.R.id.empty);
        dayList = (RecyclerView) view.findViewById(R.id.recyclerTime);
        entryList = (RecyclerView) view.findViewById(R.id.recyclerPreviousWork);
        bindViews(view);


        // The dialog uses the context from onAttach, which runs before onCreateView.
        loadingDialog = new LoadingDialog(context, "Please wait...");
        Bundle extras = getArguments();
        if (extras != null) {
            classId = extras.getInt("IxbeTro.intent.extra.CLASS_ID");
            // Only the presence of the USER_TYPE key matters here, not its value.
            if (extras.containsKey("IxbeTro.intent.extra.USER_TYPE"))
                isTeacherView=false;
        }

        // User type 2 never sees the class picker button.
        if (SessionUtils.getUserType(getActivity()) == 2) {
            fabButton.setVisibility(View.GONE);
        } else {
            fabButton.setVisibility(View.VISIBLE);
        }

        dateText.setText(DateUtils.getCurrentDate("MMM dd, yyyy"));
        // Both strings are today's date in the same pattern, so isToday starts as true.
        isToday = (todayDate = DateUtils.getCurrentDate("MMM dd, yyyy")).equalsIgnoreCase(dateText.getText().toString());

        // The lists are set up only after the views, the dialog and classId are all
        // ready, because setupLists starts network loads that use them.
        setupLists();

        return view;
    }
}
