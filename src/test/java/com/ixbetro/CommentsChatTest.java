/*
 * Tests the parent-note chat screen (AdminNoteCommentActivity) when it is reached from the
 * dashboard, from a notification, and from an intent built by hand. parentChat() signs the parent
 * in and opens the chat through the dashboard's Messages button. serverChat() asks the server
 * directly for one student's chat, so the screen can be compared with what is stored. badge()
 * reads the Messaging unread count from the BadgeCountTable provider. The last test rewrites
 * stored login flags to show that the input row depends on the user type and on the comment
 * permission.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.ixbetro.adapter.MessageAdapter;
import com.ixbetro.db.BadgeCountTable;
import com.ixbetro.ui.AdminNoteCommentActivity;
import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.ui.NotificationActivity;
import com.ixbetro.utils.SessionUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** AdminNoteCommentActivity, the parent-note chat (jobs A1-A6). */
public class CommentsChatTest extends CommentsBase {

    /** The parent signs in and taps the dashboard's Messages button. */
    private AdminNoteCommentActivity parentChat() {
        DashboardActivityUna dash = dashboard("parent");
        AdminNoteCommentActivity chat = openStarted(AdminNoteCommentActivity.class, startedBy(dash, dash.findViewById(R.id.btnMessages)));
        // Returns only after the first rows are bound, so callers can count and read rows at once.
        waitFor(() -> count(list(chat)) > 0);
        return chat;
    }

    private static RecyclerView list(AdminNoteCommentActivity a) {
        return a.findViewById(R.id.recyclerview_comment);
    }

    /**
     * Reads the stored chat of one student straight from the server, without going through the
     * screen.
     */
    private JsonArray serverChat(String studentId) {
        return api("getParentNoteComments", "ParentId", "-1", "UserTypeId", 1, "StudentId", studentId)
                .getAsJsonArray("ParentNoteComments");
    }

    private int badge() {
        // The count column holds text and is parsed. The query expects a row named Messaging to
        // exist.
        try (Cursor c = context.getContentResolver().query(BadgeCountTable.CONTENT_URI, null, "name=?", new String[]{"Messaging"}, null)) {
            c.moveToFirst();
            return Integer.parseInt(c.getString(c.getColumnIndexOrThrow("count")));
        }
    }

    @Test
    public void parentOpensChatFromDashboardWithOwnAndOtherBubbles() {
        // Seeds three unread messages so the test can check that opening the chat resets the badge
        // to 0.
        ContentValues unread = new ContentValues();
        unread.put("name", "Messaging");
        unread.put("count", "3");
        context.getContentResolver().insert(BadgeCountTable.CONTENT_URI, unread);

        AdminNoteCommentActivity a = parentChat();
        RecyclerView list = list(a);
        assertEquals("Chat", a.getSupportActionBar().getTitle().toString());
        assertEquals(3, count(list));
        // The parent's own message at row 0 uses the own layout. Others' messages use the other
        // layout, show the sender's name and hide the delete control.
        assertEquals(MessageAdapter.VIEW_TYPE_OWN, list.getAdapter().getItemViewType(0));
        View other = row(list, 1);
        assertEquals(MessageAdapter.VIEW_TYPE_OTHER, list.getAdapter().getItemViewType(1));
        assertEquals("Suresh Kumar", text(other, R.id.txtMessageSender));
        assertEquals("Noted. Wishing him a quick recovery.", text(other, R.id.txtMessage));
        assertEquals(View.GONE, other.findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.editComment).getVisibility());
        assertEquals(0, badge());

        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pullReloadsAndStopsSpinner() throws Exception {
        AdminNoteCommentActivity a = parentChat();
        // The comment is posted to the server directly, as if from the web, so only a reload can
        // bring it onto the screen.
        api("addParentNoteComment", "Comment", "Sent from the web", "ParentId", "501",
                "SchoolCode", "IXB", "SchoolId", "1", "StudentId", "1001", "UserTypeId", 2);
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
        pull(swipe);
        // The pull must load the fourth row and stop the spinner.
        waitFor(() -> count(list(a)) == 4);
        assertEquals("Sent from the web", text(row(list(a), 3), R.id.txtMessage));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void sendRefusesBlankThenPostsAndReloads() throws Exception {
        AdminNoteCommentActivity a = parentChat();
        EditText input = a.findViewById(R.id.editComment);
        // Text made only of spaces counts as blank: the screen shows a toast and posts nothing.
        input.setText("  ");
        a.findViewById(R.id.imgAddComment).performClick();
        assertEquals("Please enter the comment.", latestToast());

        // Settles before the real send so the earlier toast and click have been handled.
        settle();
        input.setText("He is back at school today.");
        a.findViewById(R.id.imgAddComment).performClick();
        waitFor(() -> count(list(a)) == 4);
        // After a successful post the input is cleared and the reloaded list ends with the new own
        // message. The server then holds four messages.
        assertEquals("", input.getText().toString());
        assertEquals(MessageAdapter.VIEW_TYPE_OWN, list(a).getAdapter().getItemViewType(3));
        assertEquals("He is back at school today.", text(row(list(a), 3), R.id.txtMessage));
        assertEquals(4, serverChat("1001").size());
    }

    @Test
    public void adminFromNotificationDeletesLastMessageAndSeesEmptyChat() throws Exception {
        signIn("admin", "admin123");
        NotificationActivity inbox = open(NotificationActivity.class, new Intent(context, NotificationActivity.class));
        RecyclerView notes = inbox.findViewById(R.id.recyclerNotification);
        waitFor(() -> count(notes) > 0);
        // The last notification row leads to the chat of student 1002, which holds one message.
        row(notes, count(notes) - 1).performClick();
        Intent started = shadowOf(inbox).getNextStartedActivity();
        AdminNoteCommentActivity a = open(AdminNoteCommentActivity.class, started);
        waitFor(() -> count(list(a)) == 1);

        row(list(a), 0).findViewById(R.id.delete).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirming the delete empties the list. The screen then shows the "Chat not found."
        // empty view, and the server holds no messages for that student.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> count(list(a)) == 0);
        assertEquals("Comment deleted successfully.", latestToast());
        assertEquals(View.VISIBLE, a.findViewById(R.id.relative_no_record).getVisibility());
        assertEquals("Chat not found.", text(a, R.id.empty_text));
        assertEquals(0, serverChat("1002").size());
    }

    @Test
    public void inputFollowsUserTypeAndCommentPermission() {
        // Built by hand with CALL_FROM Notification and student 1001, so the same intent works for
        // each user.
        Intent fromNotification = new Intent(context, AdminNoteCommentActivity.class)
                .putExtra(K + "CALL_FROM", "Notification").putExtra(K + "STUDENT_ID", "1001");
        signIn("office", "office123");
        // An office user with default flags sees the input.
        assertEquals(View.VISIBLE, open(AdminNoteCommentActivity.class, fromNotification).findViewById(R.id.editComment).getVisibility());
        // With HasCommentPermissionSetting false, the input and the send icon are hidden, but the
        // chat's three messages still load.
        session("{\"HasCommentPermissionSetting\":false}");
        AdminNoteCommentActivity office = open(AdminNoteCommentActivity.class, fromNotification);
        assertEquals(View.GONE, office.findViewById(R.id.editComment).getVisibility());
        assertEquals(View.GONE, office.findViewById(R.id.imgAddComment).getVisibility());
        assertEquals(3, count(list(office)));

        // The session is cleared so the office flags do not carry over to the parent.
        SessionUtils.clear(context);
        signIn("parent", "parent123");
        // For a parent, CanComment false hides the input.
        session("{\"CanComment\":false}");
        assertEquals(View.GONE, open(AdminNoteCommentActivity.class, fromNotification).findViewById(R.id.editComment).getVisibility());
    }

    /** Changes stored login values as a login reply carrying them would. */
    private void session(String values) {
        // Parses the JSON text and saves it together with the current credentials, so stored flags
        // change without a new sign-in.
        SessionUtils.saveLogin(context, com.google.gson.JsonParser.parseString(values).getAsJsonObject(), SessionUtils.getCredentials(context));
    }
}
