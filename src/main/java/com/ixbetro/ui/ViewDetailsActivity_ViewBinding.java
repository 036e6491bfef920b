/*
 * Wires ViewDetailsActivity's view fields and click handling from a given source view. For each
 * clickable id, the view is found once, cast into the activity's field when there is one, kept in
 * a private View field, and given a DebouncingOnClickListener that forwards to
 * target.onClick(View). The activity must therefore tell its clicks apart by the view's id. unbind
 * nulls the activity's fields and then removes each stored listener; this is why the private View
 * fields exist, since the activity's copies are already null by then and the copy icon has no
 * field at all.
 */
package com.ixbetro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetro.R;

/**
 * Hand-written stand-in for the binding butterknife-compiler would generate for
 * ViewDetailsActivity: finds its 27 annotated views and routes the seven clickable ones (the copy
 * icon, Save, Cancel, the solution link, Submit, and the video and study-link icons) to its onClick
 * method; unbind clears them again.
 */
public class ViewDetailsActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null afterwards marks the bindings as cleared and makes a
     * second unbind throw.
     */
    private ViewDetailsActivity target;
    /**
     * These seven references are kept only so unbind can detach the click listeners after the
     * activity's fields are cleared.
     */
    private View imgCopyView;
    private View btnCancelView;
    private View btnSaveView;
    private View btnSubmitHomeworkView;
    private View textDownloadView;
    private View imgYouTubeView;
    private View imgStudyLinkView;

    /**
     * target is final because every anonymous listener below captures it and calls its onClick.
     */
    public ViewDetailsActivity_ViewBinding(final ViewDetailsActivity target, View source) {
        this.target = target;

        // Reused for each clickable lookup, so that the same View object gets both the field cast
        // and the listener.
        View view;
        // The copy icon has no field; it only forwards its clicks.
        view = Utils.findRequiredView(source, R.id.img_copy, "method 'onClick'");
        imgCopyView = view;
        // ButterKnife's DebouncingOnClickListener drops further clicks posted in the same frame,
        // so a quick double tap reaches onClick only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // The clicked view is passed on unchanged; the activity branches on its id.
                target.onClick(v);
            }
        });
        // findRequiredView throws if btnCancel is missing, and its message names both the field
        // and the method that needed it.
        view = Utils.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel' and method 'onClick'");
        // The cast is a separate step from the lookup, so one View serves both the field and the
        // listener; it throws if the view is not a Button.
        target.mBtnCancel = Utils.castView(view, R.id.btnCancel, "field 'mBtnCancel'", Button.class);
        btnCancelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onClick'");
        target.mBtnSave = Utils.castView(view, R.id.btnSave, "field 'mBtnSave'", Button.class);
        btnSaveView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without clicks use findRequiredViewAsType, which does the lookup and the cast in a
        // single call.
        target.mTxtCreatedDate = Utils.findRequiredViewAsType(source, R.id.txtCreatedDate, "field 'mTxtCreatedDate'", TextView.class);
        target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edtContent, "field 'mEdtContent'", EditText.class);
        target.mTxtSubject = Utils.findRequiredViewAsType(source, R.id.txtSubject, "field 'mTxtSubject'", TextView.class);
        target.mTxtTeacher = Utils.findRequiredViewAsType(source, R.id.txtTeacher, "field 'mTxtTeacher'", TextView.class);
        target.mTxtClass = Utils.findRequiredViewAsType(source, R.id.txtClass, "field 'mTxtClass'", TextView.class);
        target.mTxtNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtNoticeFor, "field 'mTxtNoticeFor'", TextView.class);
        target.txtDetailsPhoto = Utils.findRequiredViewAsType(source, R.id.txtDetailsPhoto, "field 'txtDetailsPhoto'", TextView.class);
        view = Utils.findRequiredView(source, R.id.btnSubmitHomework, "field 'btnSubmitHomework' and method 'onClick'");
        target.btnSubmitHomework = Utils.castView(view, R.id.btnSubmitHomework, "field 'btnSubmitHomework'", Button.class);
        btnSubmitHomeworkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'mTxtTitle'", TextView.class);
        target.mTxtType = Utils.findRequiredViewAsType(source, R.id.txtType, "field 'mTxtType'", TextView.class);
        target.mTxtDateFrom = Utils.findRequiredViewAsType(source, R.id.txtDateFrom, "field 'mTxtDateFrom'", TextView.class);
        // The id textDownload is bound to the field mTxtDownloadSolution; the names differ, so
        // searching the layout for the field name will not find it.
        view = Utils.findRequiredView(source, R.id.textDownload, "field 'mTxtDownloadSolution' and method 'onClick'");
        target.mTxtDownloadSolution = Utils.castView(view, R.id.textDownload, "field 'mTxtDownloadSolution'", TextView.class);
        textDownloadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mtxtDummyNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtDummyNoticeFor, "field 'mtxtDummyNoticeFor'", TextView.class);
        target.mLinearImage = Utils.findRequiredViewAsType(source, R.id.linearImages, "field 'mLinearImage'", LinearLayout.class);
        target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'mTxtContent'", TextView.class);
        target.mTxtSendTo = Utils.findRequiredViewAsType(source, R.id.txt_send_to, "field 'mTxtSendTo'", TextView.class);
        target.mTxtSendLayout = Utils.findRequiredViewAsType(source, R.id.layout_txt_send, "field 'mTxtSendLayout'", LinearLayout.class);
        target.mTxtTitleDetail = Utils.findRequiredViewAsType(source, R.id.txtTitleDetail, "field 'mTxtTitleDetail'", TextView.class);
        target.mTxtFromDate = Utils.findRequiredViewAsType(source, R.id.txtFromdate, "field 'mTxtFromDate'", TextView.class);
        target.layoutFromDate = Utils.findRequiredViewAsType(source, R.id.layoutFromDate, "field 'layoutFromDate'", LinearLayout.class);
        target.mTxtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'mTxtTime'", TextView.class);
        target.mTxtlblTime = Utils.findRequiredViewAsType(source, R.id.txtlblTime, "field 'mTxtlblTime'", TextView.class);
        target.txtNote = Utils.findRequiredViewAsType(source, R.id.txtNote, "field 'txtNote'", TextView.class);
        // The two icon fields below are ImageViews; a view of any other type under these ids
        // throws during the cast.
        view = Utils.findRequiredView(source, R.id.imgYouTube, "field 'imgYouTube' and method 'onClick'");
        target.imgYouTube = Utils.castView(view, R.id.imgYouTube, "field 'imgYouTube'", ImageView.class);
        imgYouTubeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.imgStudyLink, "field 'imgStudyLink' and method 'onClick'");
        target.imgStudyLink = Utils.castView(view, R.id.imgStudyLink, "field 'imgStudyLink'", ImageView.class);
        imgStudyLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    @Override
    public void unbind() {
        ViewDetailsActivity target = this.target;
        // Guards against a second unbind, since the target reference is already gone by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clears every view field the constructor assigned on the activity, which excludes the
        // copy icon since it has no field.
        target.mBtnCancel = null;
        target.mBtnSave = null;
        target.mTxtCreatedDate = null;
        target.mEdtContent = null;
        target.mTxtSubject = null;
        target.mTxtTeacher = null;
        target.mTxtClass = null;
        target.mTxtNoticeFor = null;
        target.txtDetailsPhoto = null;
        target.btnSubmitHomework = null;
        target.mTxtTitle = null;
        target.mTxtType = null;
        target.mTxtDateFrom = null;
        target.mTxtDownloadSolution = null;
        target.mtxtDummyNoticeFor = null;
        target.mLinearImage = null;
        target.mTxtContent = null;
        target.mTxtSendTo = null;
        target.mTxtSendLayout = null;
        target.mTxtTitleDetail = null;
        target.mTxtFromDate = null;
        target.layoutFromDate = null;
        target.mTxtTime = null;
        target.mTxtlblTime = null;
        target.txtNote = null;
        target.imgYouTube = null;
        target.imgStudyLink = null;

        // Each stored View is non-null here, because the constructor either set all seven or threw
        // before the object existed. Removing the listeners stops them from calling onClick on the
        // unbound activity.
        imgCopyView.setOnClickListener(null);
        imgCopyView = null;
        btnCancelView.setOnClickListener(null);
        btnCancelView = null;
        btnSaveView.setOnClickListener(null);
        btnSaveView = null;
        btnSubmitHomeworkView.setOnClickListener(null);
        btnSubmitHomeworkView = null;
        textDownloadView.setOnClickListener(null);
        textDownloadView = null;
        imgYouTubeView.setOnClickListener(null);
        imgYouTubeView = null;
        imgStudyLinkView.setOnClickListener(null);
        imgStudyLinkView = null;
    }
}
