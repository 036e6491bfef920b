package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ixbetro.ui.AllTeacherTimeTableActivity;
import com.ixbetro.ui.FreeTeachersActivity;
import com.ixbetro.ui.TimeTableActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The three timetable screens offline and when the server refuses the call. */
public class TimetableErrorsTest extends TimetableBase {

    /** The screen's intent: the teacher for TimeTableActivity, the class for the class timetable. */
    private Intent intent(Class<? extends Activity> screen) {
        return new Intent(context, screen).putExtra(K + "TEACHER_ID", 301).putExtra(K + "CLASS_ID", 1);
    }

    @Test
    public void offlineEachScreenSaysNoNetwork() {
        signIn("teacher", "teacher123");
        goOffline();
        for (Class<? extends Activity> screen : Arrays.asList(TimeTableActivity.class,
                AllTeacherTimeTableActivity.class, FreeTeachersActivity.class)) {
            ShadowToast.reset();
            open(screen, intent(screen));
            assertEquals(screen.getSimpleName(), noNetwork(), latestToast());
        }
    }

    /** Without a sign-in the server answers "Unauthorized": two screens toast it, one stays empty. */
    @Test
    public void refusedCallsToastTheMessageExceptFreeTeachers() {
        open(TimeTableActivity.class, intent(TimeTableActivity.class));
        waitFor(() -> latestToast() != null);
        assertEquals("Invalid token.", latestToast());

        ShadowToast.reset();
        AllTeacherTimeTableActivity host = open(AllTeacherTimeTableActivity.class, intent(AllTeacherTimeTableActivity.class));
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals("Invalid token.", latestToast());
        assertEquals(0, count(host.findViewById(R.id.recyclerPreviousWork)));

        ShadowToast.reset();
        FreeTeachersActivity ft = open(FreeTeachersActivity.class, intent(FreeTeachersActivity.class));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(latestToast());
        assertEquals(0, count(ft.findViewById(R.id.recyclerFreeTeachers)));
        assertEquals(View.GONE, ft.findViewById(R.id.relative_no_record).getVisibility());
    }

    /** Opened offline, a picked date and a tapped day show the empty text. */
    @Test
    public void offlinePickedDateAndDayShowTheEmptyText() {
        Intent started = tapTile(dashboard("teacher"), "Timetable");
        goOffline();
        TimeTableActivity tt = open(TimeTableActivity.class, started);
        tt.findViewById(R.id.txt_date).performClick();
        pickDate(tt, "date_dialog", inDays(1));
        tapDay(tt.findViewById(R.id.recycler_view_time), cell(inDays(2)).substring(0, 3));
        assertEquals(View.VISIBLE, tt.findViewById(R.id.txt_empty).getVisibility());
    }

    /** The class timetable left while the server is slow to answer drops the late replies. */
    @Test
    public void classTimetableLeftBeforeTheRepliesDropsThem() throws Exception {
        signIn("admin", "admin123");
        leaveBeforeTheReply(() -> openAndClose(AllTeacherTimeTableActivity.class, intent(AllTeacherTimeTableActivity.class)));
    }
}
