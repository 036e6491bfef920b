/*
 * Tests CommentActivity on the comments of work 101, and once on notice 201, opened the way a user
 * reaches it: the details screen is opened by id, its menu item 2 is clicked, and the intent it
 * starts is opened. serverComments() reads the same list straight from the server for the
 * signed-in user type. send() types a text and taps send. confirm() checks the delete prompt and
 * presses one of its buttons. The tests cover the list order, pull to refresh (including a failed
 * reply from the relay), the blank check, the public flag, deleting comments and replies, the
 * extras of the reply and edit actions, the info menu item, and how addComment replies are
 * handled.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixbetro.ui.CommentActivity;
import com.ixbetro.ui.NotificationViewActivity;
import com.ixbetro.ui.ReplyCommentActivity;
import com.ixbetro.ui.ViewDetailsActivity;
import com.ixbetro.utils.SessionUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

/** CommentActivity (jobs C1-C11), reached from a work's details menu. */
public class CommentsCommentTest extends CommentsBase {

    /** Signs in, opens work 101 as a notification tap does, taps Comments, opens what it starts. */
    private CommentActivity openComments(String user, String... extra) {
        // The session is cleared first so a second call in the same test can sign in as a
        // different user.
        SessionUtils.clear(context);
        signIn(user, user + "123");
        Intent byId = new Intent(context, ViewDetailsActivity.class).putExtra(K + "ID", 101).putExtra(K + "CALL_FROM", "Work");
        ViewDetailsActivity details = open(ViewDetailsActivity.class, byId);
        details.onOptionsItemSelected(new RoboMenuItem(2));
        Intent started = shadowOf(details).getNextStartedActivity();
        // Each named extra is added only so that it is present on the started intent. The
        // info-item test uses this for comment_from.
        for (String key : extra) {
            started.putExtra(K + key, "");
        }
        CommentActivity comments = openStarted(CommentActivity.class, started);
        // Returns after the first rows are bound.
        waitFor(() -> count(list(comments)) > 0);
        return comments;
    }

    private static RecyclerView list(CommentActivity a) {
        return a.findViewById(R.id.recyclerview_comment);
    }

    private JsonArray serverComments() {
        // Asked with the signed-in user type, so the result matches what that user's screen would
        // load.
        return api("getComments", "CommentOn", "work", "Id", 101, "LoggedInId", "", "UserTypeId",
                SessionUtils.getUserType(context)).getAsJsonArray("Comments");
    }

    private static void send(CommentActivity a, String text) {
        // Settles before typing, so work still queued from an earlier send has run first.
        settle();
        ((EditText) a.findViewById(R.id.editComment)).setText(text);
        a.findViewById(R.id.imgAddComment).performClick();
    }

    private static void confirm(int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Both delete actions, on a comment and on a reply, must show this prompt before any
        // button is pressed.
        assertEquals("Do you want to delete comment ?", shadowOf(dialog).getMessage().toString());
        dialog.getButton(button).performClick();
    }

    @Test
    public void parentOpensCommentsListFromTheEnd() {
        CommentActivity a = openComments("parent");
        RecyclerView list = list(a);
        assertEquals("Comments", a.getSupportActionBar().getTitle().toString());
        // Two comments, stacked from the end, so the list fills from the bottom. The first comment
        // carries a reply.
        assertEquals(2, count(list));
        assertTrue(((LinearLayoutManager) list.getLayoutManager()).getStackFromEnd());
        View first = row(list, 0);
        assertEquals("Rajesh Verma", text(first, R.id.txtCommentName));
        assertEquals("Can the essay be written in points?", text(first, R.id.txtCommentText));
        assertEquals("Please write it in paragraphs.", text(first, R.id.txtReplyText));
        assertEquals("Remember to give the essay a title.", text(row(list, 1), R.id.txtCommentText));
        assertEquals(View.GONE, a.findViewById(R.id.relative_no_record).getVisibility());

        a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pullToRefreshShowsServerStateAndStopsSpinner() throws Exception {
        CommentActivity a = openComments("parent");
        // The comment is added on the server behind the screen's back, so only the pull can show
        // it, as the third row.
        api("addComment", "Comment", "From the other phone", "CommentOn", "work", "Id", 101,
                "IsPublic", true, "LoggedInId", "501", "UserTypeId", 2, "SchoolCode", "IXB", "SchoolId", "1", "StudentId", "1001");
        SwipeRefreshLayout swipe = a.findViewById(R.id.swipe_container);
        pull(swipe);
        waitFor(() -> count(list(a)) == 3);
        assertEquals("From the other phone", text(row(list(a), 2), R.id.txtCommentText));
        assertFalse(swipe.isRefreshing());

        // The relay answers getComments with a Failed status. The server's Message appears as a
        // toast, and the spinner must stop on failure too.
        relay("getComments", "{\"Status\":\"Failed\",\"Message\":\"Server busy.\"}");
        pull(swipe);
        waitFor(() -> "Server busy.".equals(latestToast()));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void sendRefusesEmptyTextThenPostsAndReloads() throws Exception {
        CommentActivity a = openComments("parent");
        // Spaces alone are refused with a toast, and nothing is posted.
        send(a, "   ");
        assertEquals("Please enter the comment.", latestToast());

        // A real send clears the input, reloads to three rows and stores the text as the server's
        // third comment.
        send(a, "Can I attach a photo?");
        waitFor(() -> count(list(a)) == 3);
        assertEquals("", ((EditText) a.findViewById(R.id.editComment)).getText().toString());
        assertEquals("Can I attach a photo?", text(row(list(a), 2), R.id.txtCommentText));
        assertEquals("Can I attach a photo?", serverComments().get(2).getAsJsonObject().get("CommentText").getAsString());
    }

    @Test
    public void publicFlagIsParentsChoiceForOneSend() throws Exception {
        CommentActivity a = openComments("parent");
        // The box starts checked. One click unchecks it, so the sent comment is stored with
        // IsPublic false, and after the send the box is checked again.
        CheckBox isPublic = a.findViewById(R.id.chkIsPublic);
        assertEquals(View.VISIBLE, isPublic.getVisibility());
        isPublic.performClick();
        send(a, "Only for the teacher");
        waitFor(() -> count(list(a)) == 3);
        JsonObject sent = serverComments().get(2).getAsJsonObject();
        assertFalse(sent.get("IsPublic").getAsBoolean());
        assertTrue(isPublic.isChecked());

        // A teacher does not get the public checkbox.
        CommentActivity teacher = openComments("teacher");
        assertEquals(View.GONE, teacher.findViewById(R.id.chkIsPublic).getVisibility());
    }

    @Test
    public void deleteCommentAfterConfirm() throws Exception {
        CommentActivity a = openComments("parent");
        row(list(a), 0).findViewById(R.id.textDeleteComment).performClick();
        // The negative button cancels, and the server still holds both comments.
        confirm(DialogInterface.BUTTON_NEGATIVE);
        settle();
        assertEquals(2, serverComments().size());

        row(list(a), 0).findViewById(R.id.textDeleteComment).performClick();
        // The positive button deletes the first comment. The list reloads to one row, and that row
        // is the second comment.
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> count(list(a)) == 1);
        assertEquals("Comment deleted successfully.", latestToast());
        assertEquals("Remember to give the essay a title.", text(row(list(a), 0), R.id.txtCommentText));
        assertEquals(1, serverComments().size());
    }

    @Test
    public void replyAndEditsOpenReplyScreenWithTheirExtras() {
        CommentActivity a = openComments("parent");
        View first = row(list(a), 0);

        // Reply opens ReplyCommentActivity with comment_from true and the comment's id, source,
        // author and text.
        first.findViewById(R.id.textReplyComment).performClick();
        Intent reply = shadowOf(a).getNextStartedActivity();
        assertEquals(ReplyCommentActivity.class.getName(), reply.getComponent().getClassName());
        assertTrue(reply.getBooleanExtra(K + "comment_from", false));
        assertEquals("1", reply.getStringExtra(K + "ID"));
        assertEquals("work", reply.getStringExtra(K + "CALL_FROM"));
        assertEquals("ixb_main", reply.getStringExtra(K + "dbcon"));
        assertEquals("Rajesh Verma", reply.getStringExtra(K + "name"));
        assertEquals("Can the essay be written in points?", reply.getStringExtra(K + "comment_name"));

        // Editing a comment sends the same extras but with comment_from false.
        first.findViewById(R.id.textUpdateComment).performClick();
        Intent edit = shadowOf(a).getNextStartedActivity();
        assertFalse(edit.getBooleanExtra(K + "comment_from", true));
        assertEquals("1", edit.getStringExtra(K + "ID"));
        assertEquals("Can the essay be written in points?", edit.getStringExtra(K + "comment_name"));

        // Editing a reply sets is_subcomment and passes the reply's author and text. Opening that
        // intent checks that the reply screen starts with them.
        first.findViewById(R.id.textEditCommentRep).performClick();
        Intent sub = shadowOf(a).getNextStartedActivity();
        assertEquals(ReplyCommentActivity.class.getName(), sub.getComponent().getClassName());
        assertTrue(sub.getBooleanExtra(K + "is_subcomment", false));
        assertEquals("1", sub.getStringExtra(K + "ID"));
        assertEquals("Anita Sharma", sub.getStringExtra(K + "name"));
        assertEquals("Please write it in paragraphs.", sub.getStringExtra(K + "comment_name"));
        open(ReplyCommentActivity.class, sub);
    }

    @Test
    public void teacherDeletesOwnReplyAfterConfirm() throws Exception {
        CommentActivity a = openComments("teacher");
        // The teacher deletes the reply under the first comment. The reply rows and the server's
        // Reply array must both end up empty.
        row(list(a), 0).findViewById(R.id.textDeleteCommentRep).performClick();
        confirm(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> ((android.view.ViewGroup) row(list(a), 0).findViewById(R.id.layoutReplies)).getChildCount() == 0);
        assertEquals(0, serverComments().get(0).getAsJsonObject().getAsJsonArray("Reply").size());
    }

    @Test
    public void infoItemOnlyWhenOpenedWithCommentFrom() {
        CommentActivity plain = openComments("parent");
        // Without comment_from on the intent, the menu has no item 1.
        assertNull(shadowOf(plain).getOptionsMenu().findItem(1));

        CommentActivity a = openComments("parent", "comment_from");
        // With the extra, item 1 opens NotificationViewActivity for a Notice with SUBID 1.
        shadowOf(a).clickMenuItem(1);
        Intent info = shadowOf(a).getNextStartedActivity();
        assertEquals(NotificationViewActivity.class.getName(), info.getComponent().getClassName());
        assertEquals("Notice", info.getStringExtra(K + "NOTICE_TYPE"));
        assertEquals("1", info.getStringExtra(K + "SUBID"));
    }

    @Test
    public void addCommentNeedsSuccessStatusAndSuccessMessage() throws Exception {
        CommentActivity a = openComments("parent");
        // A Success status with some other message only shows that message: the input keeps its
        // text.
        relay("addComment", "{\"Status\":\"Success\",\"Message\":\"Saved for review.\"}");
        send(a, "Kept text");
        waitFor(() -> "Saved for review.".equals(latestToast()));
        assertEquals("Kept text", ((EditText) a.findViewById(R.id.editComment)).getText().toString());

        // A Failed status also keeps the text. Neither relayed reply reaches the server, so the
        // list stays at two rows.
        relay("addComment", "{\"Status\":\"Failed\",\"Message\":\"Comments are turned off here.\"}");
        send(a, "Kept text");
        waitFor(() -> "Comments are turned off here.".equals(latestToast()));
        assertEquals("Kept text", ((EditText) a.findViewById(R.id.editComment)).getText().toString());
        assertEquals(2, count(list(a)));
    }

    /** Started without CALL_FROM (a notice's details intent less that extra): the notice's comments. */
    @Test
    public void opensWithoutCallFromAsANoticesComments() {
        signIn("parent", "parent123");
        Intent byId = new Intent(context, ViewDetailsActivity.class).putExtra(K + "ID", 201).putExtra(K + "CALL_FROM", "Notice");
        ViewDetailsActivity details = open(ViewDetailsActivity.class, byId);
        details.onOptionsItemSelected(new RoboMenuItem(2));
        Intent started = shadowOf(details).getNextStartedActivity();
        // With CALL_FROM removed from the notice's intent, the screen still loads the notice's
        // single comment.
        started.removeExtra(K + "CALL_FROM");
        CommentActivity a = openStarted(CommentActivity.class, started);
        waitFor(() -> count(list(a)) == 1);
        assertEquals("Is there a dress code for parents?", text(row(list(a), 0), R.id.txtCommentText));
    }
}
