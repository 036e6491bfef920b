/*
 * These tests drive PreviewActivity from intents built by preview(), which fills in the title,
 * date, HTML description, subject, teacher, class, created date and an "extra_entity_for" value.
 * Each test copies that intent, adds, overrides or removes extras, opens the screen and checks
 * what the views show. The first test checks the filled rows, the tappable link and that rows with
 * empty values are hidden. The image test follows a thumbnail tap into ImageFullViewActivity, the
 * PDF test checks the view intent for an attachment, and the last test opens the screen without
 * CALL_FROM.
 */
package com.ixbetro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixbetro.ui.ImageFullViewActivity;
import com.ixbetro.ui.PreviewActivity;
import com.ixbetro.utils.AppUtils;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/** PreviewActivity, started by the intent its extras describe: jobs PR1-PR3. */
public class StudentsPreviewTest extends AppTestBase {
    /**
     * Holds the screen opened most recently; a test that opens the screen twice overwrites it.
     */
    private PreviewActivity activity;

    /**
     * A fresh intent on each call, so tests can change it freely; putExtra on an existing key
     * replaces its value, which the second half of the first test relies on.
     */
    private Intent preview() {
        return new Intent(context, PreviewActivity.class).putExtra(K + "CALL_FROM", "Work")
                .putExtra(AppUtils.EXTRA_TITLE, "Fractions worksheet").putExtra(K + "DATE", "Mar 12, 2026")
                .putExtra(K + "DESCRIPTION", "Solve page 4. See <a href=\"https://example.org/f\">notes</a>")
                .putExtra(K + "SELECTED_DATE", "Mar 10, 2026").putExtra(K + "SUBJECT", "Mathematics")
                .putExtra(K + "TEACHER", "Anita Sharma").putExtra(K + "CLASS_NAME", "V-A")
                .putExtra("extra_entity_for", "Class");
    }

    @Test
    public void showsTheDetailsReadOnlyAndHidesMissingRows() {
        activity = open(PreviewActivity.class, preview());
        // The bar reads "Preview" whatever the title extra holds.
        assertEquals("Preview", activity.getSupportActionBar().getTitle().toString());
        assertEquals("Fractions worksheet", text(activity, R.id.txtTitleDetail));
        assertEquals("Mar 12, 2026", text(activity, R.id.txtTime));
        // The two lists are paired by position: SELECTED_DATE ("Mar 10, 2026") ends up in
        // txtCreatedDate, and the "extra_entity_for" value ("Class") ends up in txtDummyNoticeFor.
        assertEquals(Arrays.asList("Mathematics", "Anita Sharma", "V-A", "Mar 10, 2026", "Class"), Arrays.asList(
                text(activity, R.id.txtSubject), text(activity, R.id.txtTeacher), text(activity, R.id.txtClass), text(activity, R.id.txtCreatedDate),
                text(activity, R.id.txtDummyNoticeFor)));
        TextView content = activity.findViewById(R.id.txtContent);
        // The anchor in the description is rendered as HTML, so only its text "notes" appears and
        // the tags are gone.
        assertEquals("Solve page 4. See notes", content.getText().toString());
        // The href survives as a URLSpan over the link text; links[0] throws if no span was made.
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals("https://example.org/f", links[0].getURL());
        // Without LinkMovementMethod the span would show but would not respond to taps.
        assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
        // The base intent has no FROM_DATE, so both from-date views must be hidden.
        assertTrue(!shown(activity, R.id.txtFromdate) && !shown(activity, R.id.txtDateFrom));
        assertTrue(shown(activity, R.id.txtTitle) && shown(activity, R.id.txtlblTime));
        // The photo label stays hidden because no IMAGES extra is given.
        assertTrue(!shown(activity, R.id.txtDetailsPhoto));

        // The title and date are overwritten with empty strings and FROM_DATE is added, so the
        // label and value rows of title and time must hide while the from-date row appears.
        activity = open(PreviewActivity.class, preview().putExtra(AppUtils.EXTRA_TITLE, "")
                .putExtra(K + "FROM_DATE", "Mar 11, 2026").putExtra(K + "DATE", ""));
        assertTrue(!shown(activity, R.id.txtTitle) && !shown(activity, R.id.txtTitleDetail));
        assertTrue(!shown(activity, R.id.txtTime) && !shown(activity, R.id.txtlblTime));
        assertEquals("Mar 11, 2026", text(activity, R.id.txtFromdate));
        assertTrue(shown(activity, R.id.txtDateFrom));
    }

    @Test
    public void imageThumbnailOpensTheFullView() {
        // The second image is served by the test server so the full view has something to load;
        // the first is only a local file URI.
        String second = server.baseUrl() + "WorkImages/IXB/work2.jpg";
        ArrayList<Uri> images = new ArrayList<>(Arrays.asList(Uri.parse("file:///sdcard/a.jpg"), Uri.parse(second)));
        activity = open(PreviewActivity.class, preview().putParcelableArrayListExtra(K + "IMAGES", images));
        LinearLayout strip = activity.findViewById(R.id.linearImages);
        // Expects one strip cell per Uri in the list.
        assertEquals(2, strip.getChildCount());
        assertTrue(shown(activity, R.id.txtDetailsPhoto));
        // The clickable thumbnail inside the second cell has id 1.
        strip.getChildAt(1).findViewById(1).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ImageFullViewActivity.class.getName(), next.getComponent().getClassName());
        // The intent must carry the URL of the tapped image, not the first one.
        assertEquals(second, next.getStringExtra(AppUtils.EXTRA_IMAGE_URL));
        // The full view loads that one image.
        ImageFullViewActivity full = open(ImageFullViewActivity.class, next);
        assertEquals("Image", full.getSupportActionBar().getTitle().toString());
        ViewGroup container = full.findViewById(R.id.container);
        // The container is laid out first so the image view has a size, and the wait ends once the
        // first child ImageView has a drawable.
        layout(container);
        waitFor(() -> ((ImageView) container.getChildAt(0)).getDrawable() != null);
    }

    @Test
    public void pdfAttachmentOpensThroughTheFileProvider() throws IOException {
        // The file lives in the app's files directory; the provider path asserted below maps that
        // directory to "files".
        File pdf = new File(context.getFilesDir(), "worksheet.pdf");
        try (FileOutputStream out = new FileOutputStream(pdf)) {
            out.write("%PDF-1.4".getBytes());
        }
        ArrayList<Uri> images = new ArrayList<>(Arrays.asList(Uri.parse("file:///sdcard/a.jpg")));
        activity = open(PreviewActivity.class, preview().putParcelableArrayListExtra(K + "IMAGES", images)
                .putExtra(AppUtils.KEY_ATTACHMENT_PATH, pdf.getAbsolutePath()));
        LinearLayout strip = activity.findViewById(R.id.linearImages);
        // One image plus the attachment make two cells, and the attachment is the second.
        assertEquals(2, strip.getChildCount());
        strip.getChildAt(1).findViewById(R.id.imageviewMain).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The screen must hand out a content URI from the package's ".provider" authority rather
        // than the raw file path.
        assertEquals("content://" + context.getPackageName() + ".provider/files/worksheet.pdf", view.getDataString());
        // Without the read-grant flag, the receiving app could not open the content URI.
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void opensWithoutTheCallFromExtra() {
        Intent intent = preview();
        // Only this extra is dropped, so the test shows that the details still fill in when
        // CALL_FROM is missing.
        intent.removeExtra(K + "CALL_FROM");
        activity = open(PreviewActivity.class, intent);
        assertEquals("Fractions worksheet", text(activity, R.id.txtTitleDetail));
    }
}
