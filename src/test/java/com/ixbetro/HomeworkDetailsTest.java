/*
 * Tests the screen that shows a single work or notice: its layouts, its server actions, its
 * attachments and its menu. details() builds an extras-mode intent, passing each trailing pair
 * through the putExtra overload that matches the value's runtime type. Results are checked on the
 * screen and, through work() and api(), on the server, so each update, approval, rejection or
 * refusal is confirmed on both sides. menuShows() runs menu creation and preparation as the
 * framework would, so item visibility reflects the prepare-time logic.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.ixbetro.model.Attachment;
import com.ixbetro.ui.CommentActivity;
import com.ixbetro.ui.ImageSlideActivtiy;
import com.ixbetro.ui.NoticeSeenActivity;
import com.ixbetro.ui.NotificationActivity;
import com.ixbetro.ui.VideoActivity;
import com.ixbetro.ui.ViewDetailsActivity;
import com.ixbetro.ui.WorkSeenActivity;
import com.ixbetro.utils.AppUtils;
import com.ixbetro.utils.DateUtils;

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.util.ArrayList;

/** The details screen of a work or a notice: its layouts, its actions and its menu. */
public class HomeworkDetailsTest extends HomeworkBase {

    /** Opens the details in extras mode: CALL_FROM, WORK_ID, then further key/value pairs. */
    private ViewDetailsActivity details(String callFrom, int id, Object... pairs) {
        // TYPE and DESCRIPTION are always set; "Read it" is the text the copy test expects on the
        // clipboard.
        Intent i = new Intent(context, ViewDetailsActivity.class).putExtra(K + "CALL_FROM", callFrom)
                .putExtra(K + "WORK_ID", id).putExtra(K + "TYPE", "Homework").putExtra(K + "DESCRIPTION", "Read it");
        // Pairs are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on
        // pairs[k + 1], and a key that is not a String throws ClassCastException.
        for (int k = 0; k < pairs.length; k += 2) {
            String key = (String) pairs[k];
            Object v = pairs[k + 1];
            // An Integer goes in as an int so that getIntExtra can read it back; any value type
            // not listed is cast to String, which throws for anything else.
            if (v instanceof Integer) i.putExtra(key, (int) v);
            else if (v instanceof Boolean) i.putExtra(key, (boolean) v);
            else if (v instanceof ArrayList) i.putParcelableArrayListExtra(key, (ArrayList<Attachment>) v);
            else i.putExtra(key, (String) v);
        }
        return open(ViewDetailsActivity.class, i);
    }

    private static boolean menuShows(Activity a, int item) {
        RoboMenu menu = new RoboMenu();
        // Both calls are needed, since preparation may hide items that creation added; findItem
        // returns null for an item never added, and isVisible then throws.
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        return menu.findItem(item).isVisible();
    }

    /** V1, V16: each CALL_FROM chooses its layout. */
    @Test
    public void callFromChoosesTheLayout() {
        signIn("admin", "admin123");
        String prev = "PreviousHomeworkFragment", status = K + "APPROVAL_STATUS";
        // Approval 0 (waiting) gives an editable text and an "Update" button; approval 1 relabels
        // the time as "Due Date".
        ViewDetailsActivity pending = details(prev, 105, status, 0);
        assertEquals("Update", text(pending, R.id.btnSave));
        assertTrue(shown(pending, R.id.btnSave) && pending.findViewById(R.id.edtContent).isEnabled());
        ViewDetailsActivity approved = details(prev, 101, status, 1);
        assertEquals("Due Date", text(approved, R.id.txtlblTime));
        ViewDetailsActivity notice = details("PreviousNoticeFragment", 201);
        // Every read-only variant shows the plain text and hides the edit box and both buttons.
        for (ViewDetailsActivity a : new ViewDetailsActivity[]{approved, details(prev, 107, status, 2), notice,
                details("HomeworkNoticeFragment", 101), details("Homework", 101), details("ApprovedWorkFragment", 101)}) {
            assertTrue(shown(a, R.id.txtContent));
            assertFalse(shown(a, R.id.edtContent) || shown(a, R.id.btnSave) || shown(a, R.id.btnCancel));
        }
        assertEquals("Announcements", notice.getSupportActionBar().getTitle().toString());
        assertFalse(shown(notice, R.id.llInfo));
        // When opened from the approval tab, the two buttons become Approve and Reject.
        ViewDetailsActivity decide = details("ApproveWorkTabActivity", 105);
        assertEquals("Approve", text(decide, R.id.btnSave));
        assertEquals("Reject", text(decide, R.id.btnCancel));
        decide.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(decide.isFinishing());
    }

    /** V7-V9, V17 with the replies: update, approve and reject reach the server; refusals and offline show. */
    @Test
    public void updateApproveAndRejectAWork() {
        signIn("admin", "admin123");
        ViewDetailsActivity update = details("PreviousHomeworkFragment", 105, K + "APPROVAL_STATUS", 0);
        // The flag is static and so shared by all instances; being false before the save shows
        // that the update is what sets it.
        assertFalse(ViewDetailsActivity.refreshNeeded);
        ((EditText) update.findViewById(R.id.edtContent)).setText("Mark ten rivers.");
        tap(update, R.id.btnSave);
        // The save reply is asynchronous, and finishing marks its arrival.
        waitFor(update::isFinishing);
        assertEquals("Work description updated  successfully", latestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(update).getResultCode());
        assertTrue(ViewDetailsActivity.refreshNeeded);
        assertEquals("Mark ten rivers.", work(105).get("Description").getAsString());

        ViewDetailsActivity approve = details("ApproveWorkTabActivity", 105);
        tap(approve, R.id.btnSave);
        waitFor(approve::isFinishing);
        assertEquals("Work approved successfully", latestToast());
        // Approval stores 1 and rejection stores 2, the same APPROVAL_STATUS values that choose
        // the layout above.
        assertEquals(1, work(105).get("ApprovalStatus").getAsInt());

        // Work 105 is approved by now, so the server refuses the update and the screen stays open;
        // Cancel then finishes it at once.
        ViewDetailsActivity again = details("PreviousHomeworkFragment", 105, K + "APPROVAL_STATUS", 0);
        tap(again, R.id.btnSave);
        waitFor(() -> "Only a work waiting for approval can be changed.".equals(latestToast()));
        assertFalse(again.isFinishing());
        tap(again, R.id.btnCancel);
        assertTrue(again.isFinishing());

        ViewDetailsActivity reject = details("ApproveWorkTabActivity", 110);
        tap(reject, R.id.btnCancel);
        waitFor(reject::isFinishing);
        assertEquals("Work rejected successfully", latestToast());
        assertEquals(2, work(110).get("ApprovalStatus").getAsInt());

        // Offline, Approve only toasts and the screen stays open.
        goOffline();
        ViewDetailsActivity offline = details("ApproveWorkTabActivity", 107);
        tap(offline, R.id.btnSave);
        assertEquals(noNetwork(), latestToast());
        assertFalse(offline.isFinishing());
    }

    /** V2, V3 (C-VD1): from the notifications a work and a notice open by id. */
    @Test
    public void workAndNoticeOpenByIdFromNotifications() {
        signIn("parent", "parent123");
        NotificationActivity inbox = open(NotificationActivity.class, new Intent());
        RecyclerView rv = inbox.findViewById(R.id.recyclerNotification);
        // The details are opened from the intent the inbox started, so they load by ID from the
        // server.
        ViewDetailsActivity work = open(ViewDetailsActivity.class, notification(inbox, rv, "Essay: My School"));
        assertEquals("Work detail", work.getSupportActionBar().getTitle());
        assertEquals("Essay: My School", text(work, R.id.txtTitleDetail));
        String due = work(101).get("DueDate").getAsString();
        // The due date is stored as "MM/dd/yyyy HH:mm:ss" and shown as "MMM dd, yyyy".
        assertEquals(DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", due, "MMM dd, yyyy"), text(work, R.id.txtTime));
        assertEquals("Click here to download solution", text(work, R.id.textDownload));

        ViewDetailsActivity notice = open(ViewDetailsActivity.class, notification(inbox, rv, "Annual Day"));
        assertEquals("NOTICE", notice.getSupportActionBar().getTitle());
        assertEquals("Event", text(notice, R.id.txtType));
        assertEquals("Sent to School", text(notice, R.id.txt_send_to));

        // An unknown id 999 gets a not-found message specific to the kind.
        open(ViewDetailsActivity.class, new Intent().putExtra(K + "ID", 999).putExtra(K + "CALL_FROM", "Work"));
        assertEquals("Work not found.", latestToast());
        open(ViewDetailsActivity.class, new Intent().putExtra(K + "ID", 999).putExtra(K + "CALL_FROM", "Notice"));
        assertEquals("Notice not found.", latestToast());
        goOffline();
        open(ViewDetailsActivity.class, new Intent().putExtra(K + "ID", 201).putExtra(K + "CALL_FROM", "Notice"));
        assertEquals(noNetwork(), latestToast());
    }

    private Intent notification(Activity inbox, RecyclerView rv, String text) {
        // Rows are scanned in order and the first message that matches is tapped; if none matches,
        // an AssertionError is thrown.
        for (int i = 0; i < count(rv); i++) {
            View v = row(rv, i);
            if (text.contentEquals(((android.widget.TextView) v.findViewById(R.id.txtNotificationMessage)).getText())) {
                v.performClick();
                // The start may come after a reply, so it is peeked until present and then taken
                // off the queue.
                waitFor(() -> shadowOf(inbox).peekNextStartedActivity() != null);
                return shadowOf(inbox).getNextStartedActivity();
            }
        }
        throw new AssertionError("no notification " + text);
    }

    /** V12 (C-VD2, C-VD3): image slideshow at the image's place, audio through getFileUrl, pdf downloaded. */
    @Test
    public void attachmentsOpenByTheirType() throws Exception {
        signIn("admin", "admin123");
        addViewer();
        Gson gson = new Gson();
        ArrayList<Attachment> files = new ArrayList<>();
        for (String f : new String[]{"worksheet.pdf", "instructions.m4a", "work1.jpg", "work2.jpg"}) {
            // The file type is the text after the first dot, for example "worksheet.pdf" gives
            // "pdf".
            files.add(gson.fromJson("{FileName:'" + f + "',FileType:'" + f.substring(f.indexOf('.') + 1) + "'}", Attachment.class));
        }
        ViewDetailsActivity a = details("HomeworkNoticeFragment", 103, K + "IMAGES", files,
                K + "is_solution", true, AppUtils.EXTRA_SOLUTION_FILE, "solution1.pdf");
        ViewGroup strip = a.findViewById(R.id.linearImages);
        // The strip's child 3 holds a view whose id is 3; work2.jpg is the fourth attachment but
        // the second image, so the slideshow opens at position 1.
        strip.getChildAt(3).findViewById(3).performClick();
        Intent slides = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageSlideActivtiy.class.getName(), slides.getComponent().getClassName());
        assertEquals(1, slides.getIntExtra(AppUtils.EXTRA_IMAGE_POSITION, -1));
        assertTrue(slides.getStringArrayListExtra(K + "IMAGES").get(0).endsWith("WorkImages/IXB/work1.jpg"));
        // The slideshow: both images in the pager, loaded, the tapped one shown.
        ImageSlideActivtiy slideshow = open(ImageSlideActivtiy.class, slides);
        ViewPager pager = slideshow.findViewById(R.id.pager);
        layout(pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // Two pager children with non-null drawables show that both images loaded.
        waitFor(() -> pager.getChildCount() == 2 && ((ImageView) pager.getChildAt(0)).getDrawable() != null
                && ((ImageView) pager.getChildAt(1)).getDrawable() != null);

        strip.getChildAt(1).findViewById(1).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent audio = shadowOf(a).getNextStartedActivity();
        assertEquals("audio/*", audio.getType());
        assertTrue(audio.getData().toString().endsWith("/Audio/IXB/instructions.m4a"));

        // The pdf attachment is downloaded to IxbeTro/ in external storage, then opened; addViewer
        // gives the view intent an activity to resolve to.
        strip.getChildAt(0).findViewById(0).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        assertEquals("File Downloaded", latestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "IxbeTro/worksheet.pdf").exists());
        // The solution label is unchanged, since the downloaded pdf is not the solution file.
        assertEquals("Click here to download solution", text(a, R.id.textDownload));
    }

    /** V4, V5 (C-X3/C-X4/C-VD5), V10, V11: copy, solution download and open, video, study link. */
    @Test
    public void solutionVideoLinkAndCopy() throws Exception {
        signIn("admin", "admin123");
        addViewer();
        ViewDetailsActivity a = details("HomeworkNoticeFragment", 101, K + "is_solution", true,
                AppUtils.EXTRA_SOLUTION_FILE, "solution1.pdf", AppUtils.EXTRA_VIDEO_ID, "M7lc1UVf-VE",
                AppUtils.EXTRA_STUDY_LINK, "https://example.org/cells");
        assertEquals("Click here to download solution", text(a, R.id.textDownload));
        // The solution downloads, opens through a content URI, and its label changes to "view"
        // because the file now exists.
        a.findViewById(R.id.textDownload).performClick();
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent pdf = shadowOf(a).getNextStartedActivity();
        assertEquals("application/pdf", pdf.getType());
        assertEquals("content", pdf.getData().getScheme());
        assertEquals("File Downloaded", latestToast());
        assertEquals("Click here to view solution", text(a, R.id.textDownload));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "IxbeTro/solution1.pdf").exists());

        tap(a, R.id.img_copy);
        assertEquals("Read it", ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText());
        assertEquals("Text copied.", latestToast());
        tap(a, R.id.imgYouTube);
        Intent video = shadowOf(a).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("M7lc1UVf-VE", video.getStringExtra("con_is_video_id"));
        tap(a, R.id.imgStudyLink);
        assertEquals("https://example.org/cells", shadowOf(a).getNextStartedActivity().getDataString());

        // A doc file created beforehand makes the label read "view" straight away, and tapping
        // opens it as msword without a download.
        File doc = new File(Environment.getExternalStorageDirectory(), "IxbeTro/notes.doc");
        doc.getParentFile().mkdirs();
        doc.createNewFile();
        ViewDetailsActivity b = details("HomeworkNoticeFragment", 101, K + "is_solution", true,
                AppUtils.EXTRA_SOLUTION_FILE, "notes.doc", AppUtils.EXTRA_STUDY_LINK, "not a link");
        assertEquals("Click here to view solution", text(b, R.id.textDownload));
        tap(b, R.id.textDownload);
        assertEquals("application/msword", shadowOf(b).getNextStartedActivity().getType());
        // A study link that is not a URL only toasts.
        tap(b, R.id.imgStudyLink);
        assertEquals("URL is not valid.", latestToast());

        goOffline();
        // Offline, a solution that is not on disk fails with the no-network toast.
        ViewDetailsActivity c = details("HomeworkNoticeFragment", 101, K + "is_solution", true, AppUtils.EXTRA_SOLUTION_FILE, "missing.pdf");
        tap(c, R.id.textDownload);
        assertEquals(noNetwork(), latestToast());
    }

    /** V13-V15 (C-VD4): comments opened or first enabled, seen-by per kind, delete declined. */
    @Test
    public void menuCommentsSeenByAndDelete() {
        signIn("teacher", "teacher123");
        // With comments disabled, items 2 (comments) and 3 (seen by) are both visible; item 2
        // first asks to enable comments, and after the positive answer it opens the comments
        // directly.
        ViewDetailsActivity work = details("Homework", 106, K + "enable_comment", false, K + "TEACHER_ID", "301");
        assertTrue(menuShows(work, 2) && menuShows(work, 3));
        confirm(work, 2, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Comment enable for this homework successfully.".equals(latestToast()));
        work.onOptionsItemSelected(new RoboMenuItem(2));
        Intent comments = shadowOf(work).getNextStartedActivity();
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals(106, comments.getIntExtra(K + "WORK_ID", 0));
        assertEquals("Homework", comments.getStringExtra(K + "CALL_FROM"));
        work.onOptionsItemSelected(new RoboMenuItem(3));
        Intent seen = shadowOf(work).getNextStartedActivity();
        assertEquals(WorkSeenActivity.class.getName(), seen.getComponent().getClassName());
        assertEquals(106, seen.getIntExtra(K + "ID", 0));

        ViewDetailsActivity notice = details("PreviousNoticeFragment", 202, K + "enable_comment", true);
        // For a notice, item 3 opens the notice's seen-by list instead of the work one.
        notice.onOptionsItemSelected(new RoboMenuItem(3));
        assertEquals(NoticeSeenActivity.class.getName(), shadowOf(notice).getNextStartedActivity().getComponent().getClassName());
        // Declining the delete question keeps the screen open, and notice 202 still loads from the
        // server with Status "Success".
        confirm(notice, 1, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(notice.isFinishing());
        assertEquals("Success", api("getNoticeDetails", "NoticeId", 202, "Entity", "TEACHER", "EntityId", "301").get("Status").getAsString());
    }
}
