/*
 * Opens the class's warning and appreciation card list in Robolectric with the extras a teacher's
 * timetable row passes, then checks what the list shows and which screen it starts. openCards
 * signs in, opens the list for teacher 301, subject 1 and class 1 with a card type, and waits for
 * the five rows. It also stores the activity that list, tick and barShown read, so each test calls
 * it, or assigns the field itself, before using them. The tests cover the title and the per-type
 * counts, the button bar that follows the ticked boxes, the proceed intent and its result, row
 * taps, and toasts.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.Fragment.NewWarningCardFragment;
import com.ixbetro.model.Student;
import com.ixbetro.ui.CreateCardsActivity;
import com.ixbetro.ui.FragmentHolderActivity;
import com.ixbetro.ui.StudentWarningCardListActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The card list of a class (StudentWarningCardListActivity), opened with the extras of the
 * timetable row menu (TimeTableActivity entries 6 and 7): jobs SW1-SW6.
 */
public class StudentsCardsTest extends AppTestBase {
    /**
     * Reassigned by every open, so the helpers always act on the screen opened last.
     */
    private StudentWarningCardListActivity activity;

    /** Teacher 301's English period in V-A, menu entry 6 (W) or 7 (A). */
    private StudentWarningCardListActivity openCards(String cardType) {
        signIn("teacher", "teacher123");
        // Extra keys carry the K prefix. TEACHER_ID goes in as the int 301, yet the intent started
        // on proceed carries it as the string "301".
        Intent intent = new Intent(context, StudentWarningCardListActivity.class)
                .putExtra(K + "TEACHER_ID", 301).putExtra(K + "SUBID", 1).putExtra(K + "CLASS_ID", 1)
                .putExtra(K + "card_type", cardType).putExtra(K + "is_admin", false);
        activity = open(StudentWarningCardListActivity.class, intent);
        // Waiting for all five V-A rows keeps the assertions from reading a list that is still
        // empty.
        waitFor(() -> count(list()) == 5);
        return activity;
    }

    private RecyclerView list() {
        return activity.findViewById(R.id.recyclerStudent);
    }

    private void tick(int row) {
        // Clicks the row's checkbox, not the row, because a tap on the row opens the card screen
        // instead.
        rows(list()).get(row).findViewById(R.id.checkStudent).performClick();
    }

    private boolean barShown() {
        return shown(activity, R.id.layoutButtons);
    }

    @Test
    public void listsTheClassWithCardCountsByType() {
        openCards("W");
        assertEquals("Class Students(Warning Cards)", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("Aarav Verma", "Diya Singh", "Kabir Mehta", "Isha Rao", "Vivaan Gupta"),
                texts(list(), R.id.txtStudentName));
        // Counts are per card type, in roll order. With "W", Aarav has 1 card and Kabir 2; with
        // "A" below, Aarav and Diya have 1 each.
        assertEquals(Arrays.asList("1", "0", "2", "0", "0"), texts(list(), R.id.txtCardCount));

        // Calling openCards again replaces the field, so list() now reads the appreciation screen.
        openCards("A");
        assertEquals("Class Students(Appreciation Cards)", activity.getSupportActionBar().getTitle().toString());
        assertEquals(Arrays.asList("1", "1", "0", "0", "0"), texts(list(), R.id.txtCardCount));
    }

    @Test
    public void buttonBarShowsWhileStudentsAreTickedAndCancelClears() {
        openCards("W");
        assertFalse(barShown());
        // The bar follows whether any box is ticked. Rows 0 and 2 show it, unticking 0 leaves row
        // 2 so it stays, and unticking 2 empties the selection and hides it.
        tick(0);
        tick(2);
        assertTrue(barShown());
        tick(0);
        assertTrue(barShown());
        tick(2);
        assertFalse(barShown());

        tick(1);
        tick(3);
        // Cancel both hides the bar and unticks every row, so the proceed click below has nobody
        // selected and starts nothing.
        activity.findViewById(R.id.btnCancel).performClick();
        assertFalse(barShown());
        for (View row : rows(list())) {
            assertFalse(((CheckBox) row.findViewById(R.id.checkStudent)).isChecked());
        }
        activity.findViewById(R.id.btnProceed).performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void proceedIssuesCardsToTheTickedStudents() {
        openCards("A");
        tick(1);
        tick(4);
        activity.findViewById(R.id.btnProceed).performClick();
        // Proceed starts for a result with request code 101. The chosen students arrive in row
        // order: row 1 is Diya, row 4 is Vivaan.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        Intent intent = started.intent;
        assertEquals(101, started.requestCode);
        assertEquals(FragmentHolderActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(NewWarningCardFragment.TAG, intent.getStringExtra(K + "frag_tag"));
        assertEquals("A", intent.getStringExtra(K + "card_type"));
        assertEquals("301", intent.getStringExtra(K + "TEACHER_ID"));
        List<String> names = new ArrayList<>();
        // item_array is a serializable ArrayList whose items are Student objects.
        for (Object s : (ArrayList<?>) intent.getSerializableExtra(K + "item_array")) {
            names.add(((Student) s).getName());
        }
        assertEquals(Arrays.asList("Diya Singh", "Vivaan Gupta"), names);

        // A cancelled result keeps the list open; only RESULT_OK finishes it.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
        shadowOf(activity).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowOpensTheCardScreenForOneStudentAndUpCloses() {
        openCards("W");
        // 0 stands for the row itself, the other id for the card colour view inside it. Both taps
        // on row 2 must open CreateCardsActivity for Kabir Mehta with the current card type.
        for (int id : new int[]{0, R.id.layoutWCardColor}) {
            View row = rows(list()).get(2);
            (id == 0 ? row : row.findViewById(id)).performClick();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(CreateCardsActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals("Kabir Mehta", ((Student) intent.getParcelableExtra(K + "diary_item")).getName());
            assertEquals("W", intent.getStringExtra(K + "card_type"));
        }
        // The home (up) item finishes the list.
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineAndRefusalsAreToasted() {
        signIn("teacher", "teacher123");
        // Only CLASS_ID 99 is given. The server refuses it with "Class not found.", and the
        // offline reopen below shows the no-network toast as soon as it opens, with no wait.
        Intent intent = new Intent(context, StudentWarningCardListActivity.class).putExtra(K + "CLASS_ID", 99);
        activity = open(StudentWarningCardListActivity.class, intent);
        waitFor(() -> "Class not found.".equals(latestToast()));
        goOffline();
        activity = open(StudentWarningCardListActivity.class, intent);
        assertEquals(noNetwork(), latestToast());
    }
}
