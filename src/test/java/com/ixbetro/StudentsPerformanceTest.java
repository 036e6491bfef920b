/*
 * Checks the results screens: the two-page tab screen, which gives the same results JSON to a list
 * page and a chart page, and the single-list PerformanceActivity. timetableIntent builds the
 * extras for teacher 301's English period in V-A. The tests change extra_activity_from,
 * STUDENT_ID, SUBID and TYPE to choose what loads: class tests, term results, or one student's
 * tests. page reads the JSON string each page fragment received as an argument, while listPage and
 * chartPage read what those fragments drew; all of them read the tabs field set by openTabs. The
 * tests also cover tab and pager sync, the add-test round trip, offline use of results passed in
 * the intent, refusal toasts and the no-record view.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbetro.Fragment.CopyOfTestDetailFragment;
import com.ixbetro.Fragment.TestSubjectDetailFragment;
import com.ixbetro.ui.AddTestActivity;
import com.ixbetro.ui.PerformanceActivity;
import com.ixbetro.ui.PerformanceTabActivity;
import com.ixbetro.utils.AppUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** Results: PerformanceTabActivity (jobs PT1-PT4) and PerformanceActivity (PA1). */
public class StudentsPerformanceTest extends AppTestBase {
    /**
     * The tab screen opened last; every page helper reads it.
     */
    private PerformanceTabActivity tabs;

    /** The extras of the timetable row menu's entry 8 for teacher 301's English period in V-A. */
    private Intent timetableIntent() {
        Intent intent = new Intent(context, PerformanceTabActivity.class);
        // Ids are passed here as strings such as "1", unlike the int extras the card list takes.
        intent.putExtra(K + "SUBJECT", "English").putExtra(K + "CLASS_NAME", "V-A").putExtra(K + "CLASS_ID", "1")
                .putExtra(K + "SUBID", "1").putExtra("extra_activity_from", "teacherPerformance");
        return intent;
    }

    private void openTabs(Intent intent) {
        tabs = open(PerformanceTabActivity.class, intent);
    }

    /** Opens the tabs and waits for the pages. */
    private void openLoaded(Intent intent) {
        openTabs(intent);
        // The pager gets its adapter once the screen has its results. Tests that expect the pages
        // at once, such as the offline ones, use openTabs without this wait.
        waitFor(() -> pager().getAdapter() != null);
    }

    private ViewPager pager() {
        return tabs.findViewById(R.id.pager);
    }

    private TabLayout tabLayout() {
        return tabs.findViewById(R.id.tab_layout);
    }

    /** The page fragment at this position, laid out. */
    private Fragment pageFragment(int position) {
        // Laying out the pager creates the page fragments. Position 0 is the list fragment, and
        // any other position is the chart fragment.
        layout(pager());
        Class<? extends Fragment> type = position == 0 ? TestSubjectDetailFragment.class : CopyOfTestDetailFragment.class;
        return shownFragment(tabs, type);
    }

    /** The results the page fragment at this position was given. */
    private JsonArray page(int position) {
        // Parses the KEY_TEST_RESULTS argument string into an array, so the two pages' inputs can
        // be compared directly.
        return JsonParser.parseString(pageFragment(position).getArguments().getString(AppUtils.KEY_TEST_RESULTS)).getAsJsonArray();
    }

    /** The list page's rows. */
    private RecyclerView listPage() {
        RecyclerView list = pageFragment(0).getView().findViewById(R.id.recyclerPreviousWork);
        layout(list);
        return list;
    }

    /** The chart page's lines: "label y y ..." each. */
    private List<String> chartPage() {
        // The chart fragment's root view is the LineChart. Each data set becomes its label
        // followed by its y values, such as "Marks 19.0 17.0", and missing data gives an empty
        // list.
        LineData data = ((LineChart) pageFragment(1).getView()).getData();
        List<String> out = new ArrayList<>();
        for (int i = 0; data != null && i < data.getDataSetCount(); i++) {
            LineDataSet line = data.getDataSetByIndex(i);
            StringBuilder text = new StringBuilder(line.getLabel());
            for (int k = 0; k < line.getEntryCount(); k++) {
                text.append(' ').append(line.getEntryForIndex(k).getY());
            }
            out.add(text.toString());
        }
        return out;
    }

    /** PT1 from the teacher's timetable row menu: the class results as list rows and as chart lines. */
    @Test
    public void timetableRowMenuPerformanceListsAndChartsTheClassResults() {
        // The intent comes from the row menu's entry 8. The class has one Spelling Test with
        // average 8.0 and top 10 out of 10, drawn as an Average line and a Highest line of one
        // point each.
        tabs = openStarted(PerformanceTabActivity.class, teacherRowMenu(8));
        waitFor(() -> pager().getAdapter() != null);
        RecyclerView list = listPage();
        assertEquals(Arrays.asList("Spelling Test"), texts(list, R.id.txtTestName));
        assertEquals(Arrays.asList("English"), texts(list, R.id.txtSubject));
        assertEquals(Arrays.asList("Avg 8.0, Top 10.0/10"), texts(list, R.id.txtMarks));
        assertEquals(Arrays.asList("Average 8.0", "Highest 10.0"), chartPage());
    }

    private static List<String> names(JsonArray results) {
        List<String> out = new ArrayList<>();
        results.forEach(e -> out.add(e.getAsJsonObject().get("TestName").getAsString()));
        return out;
    }

    @Test
    public void classResultsFillBothTabs() {
        signIn("teacher", "teacher123");
        openLoaded(timetableIntent());
        assertEquals("English", tabs.getSupportActionBar().getTitle().toString());
        assertEquals(2, tabLayout().getTabCount());
        assertEquals("PERFORMANCE LIST", tabLayout().getTabAt(0).getText().toString());
        assertEquals("PERFORMANCE CHART", tabLayout().getTabAt(1).getText().toString());
        JsonArray list = page(0);
        assertEquals(Arrays.asList("Spelling Test"), names(list));
        // The one test holds five results, one per V-A student, and both pages received the same
        // array.
        assertEquals(5, list.get(0).getAsJsonObject().getAsJsonArray("Results").size());
        assertEquals(list, page(1));
    }

    @Test
    public void termTypeAndTestListAskTheirOwnMethods() {
        signIn("teacher", "teacher123");
        // TYPE "Term" switches to term results: Term 1, out of 100.
        openLoaded(timetableIntent().putExtra(K + "TYPE", "Term"));
        assertEquals(Arrays.asList("Term 1"), names(page(0)));
        assertEquals(100, page(0).get(0).getAsJsonObject().get("MaxMarks").getAsInt());

        // ParentPerformance with student 1005 and subject 2 lists that student's two unit tests.
        // Marks show as marks/max, such as 19/20, and the chart has a single "Marks" line.
        Intent student = timetableIntent().putExtra("extra_activity_from", "ParentPerformance")
                .putExtra(K + "STUDENT_ID", "1005").putExtra(K + "SUBID", "2");
        openLoaded(student);
        assertEquals(Arrays.asList("Unit Test 1", "Unit Test 2"), names(page(0)));
        assertEquals(Arrays.asList("19/20", "17/20"), texts(listPage(), R.id.txtMarks));
        assertEquals(Arrays.asList("Marks 19.0 17.0"), chartPage());

        // putExtra changes the same intent, so this reopen is the student intent plus TYPE "Term";
        // the term row carries marks "91".
        openLoaded(student.putExtra(K + "TYPE", "Term"));
        JsonObject term = page(0).get(0).getAsJsonObject();
        assertEquals("Term 1", term.get("TestName").getAsString());
        assertEquals("91", term.get("Marks").getAsString());
    }

    @Test
    public void tabsAndPagerStayInStep() {
        signIn("teacher", "teacher123");
        openLoaded(timetableIntent());
        // Selecting tab 1 moves the pager; moving the pager back reselects tab 0 after settle.
        tabLayout().getTabAt(1).select();
        assertEquals(1, pager().getCurrentItem());
        pager().setCurrentItem(0);
        settle();
        assertEquals(0, tabLayout().getSelectedTabPosition());
        tabs.findViewById(R.id.imgBack).performClick();
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void addTestReturnsToTheListWithTheNewTest() {
        signIn("teacher", "teacher123");
        openLoaded(timetableIntent());
        tabLayout().getTabAt(1).select();
        // Menu item 1, used from the chart tab, starts AddTestActivity for a result with the class
        // and subject ids.
        assertTrue(shadowOf(tabs).clickMenuItem(1));
        ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
        assertEquals(AddTestActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals("1", started.intent.getStringExtra(K + "CLASS_ID"));
        assertEquals("1", started.intent.getStringExtra(K + "SUBID"));

        // deepCopy lets the new test take its own id and name without changing test 2 in the
        // server list.
        JsonObject added = serverList("Tests").get(2).deepCopy().getAsJsonObject();
        added.addProperty("Id", 99);
        added.addProperty("Name", "Dictation");
        serverList("Tests").add(added);
        // RESULT_OK returns to the list tab and reloads, so the appended "Dictation" appears.
        shadowOf(tabs).receiveResult(started.intent, Activity.RESULT_OK, null);
        assertEquals(0, tabLayout().getSelectedTabPosition());
        waitFor(() -> names(page(0)).contains("Dictation"));

        tabs.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(tabs.isFinishing());
    }

    @Test
    public void offlinePagesComeFromTheIntent() {
        signIn("teacher", "teacher123");
        goOffline();
        // Offline, the pages fall back to the JSON passed under KEY_TEST_RESULTS, and the
        // no-network toast shows.
        String given = "[{\"TestName\":\"Saved Test\"}]";
        openTabs(timetableIntent().putExtra(AppUtils.KEY_TEST_RESULTS, given));
        assertEquals(noNetwork(), latestToast());
        assertEquals(Arrays.asList("Saved Test"), names(page(0)));
        openTabs(timetableIntent().putExtra("extra_activity_from", "ParentPerformance").putExtra(AppUtils.KEY_TEST_RESULTS, given));
        assertEquals(Arrays.asList("Saved Test"), names(page(1)));
        // For this parent-style intent the chart still has Average and Highest lines, with no
        // points because the given test has no marks.
        assertEquals(Arrays.asList("Average", "Highest"), chartPage());

        // Nothing given: the list's no-record text, a chart without lines.
        openTabs(timetableIntent());
        View list = pageFragment(0).getView();
        assertEquals(View.VISIBLE, list.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals("No result found.", text(list, R.id.empty_text));
        assertEquals(0, count(listPage()));
        assertTrue(chartPage().isEmpty());
    }

    @Test
    public void refusalsAreToasted() {
        signIn("teacher", "teacher123");
        // Class 99 and student 4242 are refused with their own toasts.
        openTabs(timetableIntent().putExtra(K + "CLASS_ID", "99"));
        waitFor(() -> "Class not found.".equals(latestToast()));
        openTabs(timetableIntent().putExtra("extra_activity_from", "ParentPerformance").putExtra(K + "STUDENT_ID", "4242"));
        waitFor(() -> "Student not found.".equals(latestToast()));
    }

    @Test
    public void parentExamResultsShowTheChildsTests() {
        // A parent's Exam Results tile lists the child's four tests, with the header bar shown and
        // the no-record view gone.
        PerformanceActivity activity = openStarted(PerformanceActivity.class, tapTile(dashboard("parent"), "Exam Results"));
        RecyclerView list = activity.findViewById(R.id.recyclerPreviousWork);
        waitFor(() -> count(list) == 4);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.headerbar).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals(Arrays.asList("Unit Test 1", "Spelling Test", "Unit Test 2", "Science Quiz"), texts(list, R.id.txtTestName));
        assertEquals(Arrays.asList("Mathematics", "English", "Mathematics", "Science"), texts(list, R.id.txtSubject));
        assertEquals(Arrays.asList("17/20", "9/10", "18/20", "21/25"), texts(list, R.id.txtMarks));
        // The first test is dated 40 days before today and shown as "MMM dd, yyyy" in the US
        // locale.
        String day = LocalDate.now().minusDays(40).format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US));
        assertEquals(day, texts(list, R.id.txtTestDate).get(0));
    }

    @Test
    public void performanceWithoutResultsShowsTheNoRecordView() {
        signIn("teacher", "teacher123");
        // Student 1011 has no results, so the no-record view shows and the header bar is hidden.
        // Offline, the no-record view shows along with the toast.
        Intent intent = new Intent(context, PerformanceActivity.class).putExtra(K + "STUDENT_ID", 1011)
                .putExtra("extra_activity_from", "ParentPerformance");
        PerformanceActivity activity = open(PerformanceActivity.class, intent);
        waitFor(() -> activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.findViewById(R.id.headerbar).getVisibility());
        goOffline();
        PerformanceActivity offline = open(PerformanceActivity.class, intent);
        assertEquals(noNetwork(), latestToast());
        assertEquals(View.VISIBLE, offline.findViewById(R.id.relative_no_record).getVisibility());
    }

    /** Without extra_activity_from: the student's test list, reloaded as such after a test is added. */
    @Test
    public void withoutActivityFromTheTestListStaysAfterAddTest() {
        signIn("teacher", "teacher123");
        Intent student = timetableIntent().putExtra(K + "STUDENT_ID", "1005").putExtra(K + "SUBID", "2");
        // Without extra_activity_from, STUDENT_ID alone still selects the student's tests, both on
        // the first load and on the reload after a test is added.
        student.removeExtra("extra_activity_from");
        openLoaded(student);
        assertEquals(Arrays.asList("19/20", "17/20"), texts(listPage(), R.id.txtMarks));

        assertTrue(shadowOf(tabs).clickMenuItem(1));
        ShadowActivity.IntentForResult started = shadowOf(tabs).getNextStartedActivityForResult();
        // A copy of test 1 is added as "Dictation" and appears in the student's list with the same
        // 17/20 as the test it copies.
        JsonObject added = serverList("Tests").get(1).deepCopy().getAsJsonObject();
        added.addProperty("Id", 99);
        added.addProperty("Name", "Dictation");
        serverList("Tests").add(added);
        shadowOf(tabs).receiveResult(started.intent, Activity.RESULT_OK, null);
        waitFor(() -> names(page(0)).contains("Dictation"));
        assertEquals(Arrays.asList("19/20", "17/20", "17/20"), texts(listPage(), R.id.txtMarks));
    }
}
