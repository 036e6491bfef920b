/*
 * Shows a read-only preview of an item described entirely by intent extras: title, dates, HTML
 * description, class, subject, teacher, image thumbnails and an optional PDF tile. onCreate sets
 * up the toolbar and hands the extras to bindNoticeData. bindNoticeData fills the text views and
 * hides rows whose extras are missing or empty. Thumbnails and the PDF tile share one container,
 * and showImages empties it first, so it must run before showPdfAttachment appends the PDF tile.
 * Tapping a thumbnail opens ImageFullViewActivity, and tapping the PDF tile asks another app to
 * view the file.
 */
package com.ixbetro.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.ixbetro.R;
import com.ixbetro.utils.AppUtils;

import core.base.activity.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PreviewActivity extends BaseActivity {
    @BindView(R.id.txtTitle)
    TextView mTxtTitle;
    @BindView(R.id.txtTitleDetail)
    TextView mTxtTitleDetail;
    @BindView(R.id.txtTime)
    TextView mTxtTime;
    @BindView(R.id.txtlblTime)
    TextView mTxtlblTime;
    @BindView(R.id.txtFromdate)
    TextView mTxtFromDate;
    @BindView(R.id.txtContent)
    TextView mTxtContent;
    @BindView(R.id.txtDetailsPhoto)
    TextView txtDetailsPhoto;
    @BindView(R.id.txtCreatedDate)
    TextView mTxtCreatedDate;
    @BindView(R.id.txtClass)
    TextView mTxtClass;
    @BindView(R.id.txtSubject)
    TextView mTxtSubject;
    @BindView(R.id.txtTeacher)
    TextView mTxtTeacher;
    @BindView(R.id.linearImages)
    LinearLayout mLinearImage;
    @BindView(R.id.layout_txt_send)
    LinearLayout mTxtSendLayout;
    @BindView(R.id.txt_send_to)
    TextView mTxtSendTo;
    @BindView(R.id.txtNoticeFor)
    TextView mTxtNoticeFor;
    @BindView(R.id.txtType)
    TextView mTxtType;
    @BindView(R.id.txtDateFrom)
    TextView mTxtDateFrom;
    @BindView(R.id.txtDummyNoticeFor)
    TextView mtxtDummyNoticeFor;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_preview;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Preview");
        }


        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The comparison is null-safe, as the CALL_FROM extra may be missing; its result is
            // discarded.
            String pageFrom = getIntent().getExtras().getString("IxbeTro.intent.extra.CALL_FROM");
            "Work".equalsIgnoreCase(pageFrom);
            bindNoticeData(bundle);
        }
    }

    //Bundle is retrived and the values are retrived and displayed in the respective textviews
    private void bindNoticeData(Bundle bundle) {
        // The title label and its value are shown or hidden together. A key present with an empty
        // value counts as missing.
        if (bundle.containsKey(AppUtils.EXTRA_TITLE) && !TextUtils.isEmpty(bundle.getString(AppUtils.EXTRA_TITLE))) {
            mTxtTitleDetail.setText(bundle.getString(AppUtils.EXTRA_TITLE));
            mTxtTitle.setVisibility(View.VISIBLE);
            mTxtTitleDetail.setVisibility(View.VISIBLE);
        } else {
            mTxtTitle.setVisibility(View.GONE);
            mTxtTitleDetail.setVisibility(View.GONE);
        }
        // When the date is set, only the text is filled and visibility stays as the layout has it.
        // When it is missing, both the value and its label are hidden.
        if (bundle.containsKey("IxbeTro.intent.extra.DATE") && !TextUtils.isEmpty(bundle.getString("IxbeTro.intent.extra.DATE"))) {
            mTxtTime.setText(bundle.getString("IxbeTro.intent.extra.DATE"));
        } else {
            mTxtTime.setVisibility(View.GONE);
            mTxtlblTime.setVisibility(View.GONE);
        }
        // The from-date follows the same pattern, and its label is mTxtDateFrom.
        if (bundle.containsKey("IxbeTro.intent.extra.FROM_DATE") && !TextUtils.isEmpty(bundle.getString("IxbeTro.intent.extra.FROM_DATE"))) {
            mTxtFromDate.setText(bundle.getString("IxbeTro.intent.extra.FROM_DATE"));
        } else {
            mTxtFromDate.setVisibility(View.GONE);
            mTxtDateFrom.setVisibility(View.GONE);
        }
        // The description is rendered as HTML, and the movement method makes the links in it
        // tappable.
        mTxtContent.setText(Html.fromHtml(bundle.getString("IxbeTro.intent.extra.DESCRIPTION")));
        mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
        mTxtCreatedDate.setText(bundle.getString("IxbeTro.intent.extra.SELECTED_DATE"));
        mTxtSubject.setText(bundle.getString("IxbeTro.intent.extra.SUBJECT"));
        mTxtTeacher.setText(bundle.getString("IxbeTro.intent.extra.TEACHER"));
        mTxtClass.setText(bundle.getString("IxbeTro.intent.extra.CLASS_NAME"));
        mtxtDummyNoticeFor.setText(bundle.getString("extra_entity_for"));
        // Images must go first: showImages clears the container, so a PDF tile added before it
        // would be removed.
        showImages(bundle.getParcelableArrayList("IxbeTro.intent.extra.IMAGES"));
        // Only a non-empty attachment path adds the PDF tile.
        if (bundle.containsKey(AppUtils.KEY_ATTACHMENT_PATH) && !TextUtils.isEmpty(bundle.getString(AppUtils.KEY_ATTACHMENT_PATH))) {
            showPdfAttachment(bundle.getString(AppUtils.KEY_ATTACHMENT_PATH));

        }


    }

    //Attactment is retrived in PDF format and displayed in in the foramat of image
    private void showPdfAttachment(final String path) {

        final List<Uri> images = new ArrayList<Uri>();

        // The photos label is shown even when there are no images, since the PDF tile sits in the
        // same container.
        txtDetailsPhoto.setVisibility(View.VISIBLE);
        View addView = null;
        LayoutInflater layoutInflater = ((LayoutInflater) getSystemService("layout_inflater"));
        addView = layoutInflater.inflate(R.layout.image_view_home_work, null);
        ImageView imageviewMain = addView.findViewById(R.id.imageviewMain);
        View btnCross = addView.findViewById(R.id.btnCross);
        // The remove button of the shared tile layout is hidden, since nothing can be removed in a
        // preview.
        btnCross.setVisibility(View.GONE);
        imageviewMain.setImageDrawable(AppUtils.getDrawable(this, R.drawable.pdf));
        imageviewMain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    File file = new File(path);

                    // A missing file is ignored silently; the lack of any app that can open PDFs
                    // is toasted.
                    if (file.exists()) {
                        // The authority is the package name plus ".provider", which must match a
                        // FileProvider the app declares. A path outside that provider's configured
                        // roots throws, and the outer catch handles it.
                        Uri photoURI = FileProvider.getUriForFile(
                                PreviewActivity.this,
                                getApplicationContext().getPackageName()
                                        + ".provider", file);

                        Intent intentShareFile = new Intent(Intent.ACTION_VIEW);
                        intentShareFile.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        // The read grant lets the chosen viewer open the content URI without file
                        // access of its own.
                        intentShareFile.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intentShareFile.setDataAndType(photoURI, "application/pdf");
                        try {

                            startActivity(intentShareFile);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                            Toast.makeText(PreviewActivity.this, "There is no application to view this document.", Toast.LENGTH_SHORT).show();
                        }

                    }


                } catch (Exception e) {
                    // Any other failure, such as one from getUriForFile, is only logged.
                    e.printStackTrace();
                }
            }
        });

        mLinearImage.addView(addView);

    }

    //Shows a thumbnail for each image; tapping one opens it in full view
    private void showImages(final ArrayList<Uri> images) {
        // Clearing first keeps repeated calls from stacking thumbnails. It also runs for a null or
        // empty list, which leaves the container empty.
        mLinearImage.removeAllViews();
        final List<Uri> imagess = new ArrayList<Uri>();

        if (images != null && images.size() > 0) {
            txtDetailsPhoto.setVisibility(View.VISIBLE);
            View addView = null;
            int viewId = 0;
            for (int i = 0; i < images.size(); i++) {
                LayoutInflater layoutInflater = ((LayoutInflater) getSystemService("layout_inflater"));
                addView = layoutInflater.inflate(R.layout.image_view_home_work, null);
                ImageView imageviewMain = addView.findViewById(R.id.imageviewMain);
                View btnCross = addView.findViewById(R.id.btnCross);
                btnCross.setVisibility(View.GONE);
                // Each thumbnail's image view gets a sequential id (0, 1, 2, ...) in list order.
                imageviewMain.setId(viewId);
                viewId++;
                // A placeholder drawable is set first, and Glide then loads the Uri into the same
                // view when it is ready.
                imageviewMain.setImageDrawable(AppUtils.getDrawable(this, R.drawable.gallery_info));

                Glide.with(this).load(images.get(i)).into(imageviewMain);

                // Copied to a final local so each click handler opens its own image. For example,
                // tapping the third thumbnail uses position 2.
                final int position = i;
                imageviewMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String str = String.valueOf(images.get(position));
                        Intent imageBrowserIntent = new Intent(
                                PreviewActivity.this,
                                ImageFullViewActivity.class
                        );
                        // The full-view screen receives the Uri as text under EXTRA_IMAGE_URL.
                        imageBrowserIntent.putExtra(
                                AppUtils.EXTRA_IMAGE_URL,
                                String.valueOf(images.get(position)));
                        startActivity(imageBrowserIntent);

                    }
                });
                mLinearImage.addView(addView);
            }

        }

    }
}
