/*
 * Assigns PreviewActivity's view fields directly from a given source view, and nulls those same
 * fields on unbind. Each lookup throws at once if its id is missing from the source or the view
 * has another type; the error message names the field. No click listeners are set, so unbind only
 * has fields to clear. A binding can be unbound once; a second unbind throws.
 */
package com.ixbetro.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixbetro.R;

/**
 * Hand-written stand-in for the binding butterknife-compiler would generate for PreviewActivity:
 * finds its 18 annotated views in the inflated layout, and clears them on unbind.
 */
public class PreviewActivity_ViewBinding implements Unbinder {
    /**
     * Holds the activity until unbind; null after that marks the bindings as cleared.
     */
    private PreviewActivity target;

    /**
     * Binding happens entirely in the constructor, so the source must already hold the inflated
     * layout when this object is created.
     */
    public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
        this.target = target;

        // The quoted string is used only in the exception message when the lookup or the cast
        // fails.
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'mTxtTitle'", TextView.class);
        target.mTxtTitleDetail = Utils.findRequiredViewAsType(source, R.id.txtTitleDetail, "field 'mTxtTitleDetail'", TextView.class);
        target.mTxtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'mTxtTime'", TextView.class);
        target.mTxtlblTime = Utils.findRequiredViewAsType(source, R.id.txtlblTime, "field 'mTxtlblTime'", TextView.class);
        target.mTxtFromDate = Utils.findRequiredViewAsType(source, R.id.txtFromdate, "field 'mTxtFromDate'", TextView.class);
        target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'mTxtContent'", TextView.class);
        target.txtDetailsPhoto = Utils.findRequiredViewAsType(source, R.id.txtDetailsPhoto, "field 'txtDetailsPhoto'", TextView.class);
        target.mTxtCreatedDate = Utils.findRequiredViewAsType(source, R.id.txtCreatedDate, "field 'mTxtCreatedDate'", TextView.class);
        target.mTxtClass = Utils.findRequiredViewAsType(source, R.id.txtClass, "field 'mTxtClass'", TextView.class);
        target.mTxtSubject = Utils.findRequiredViewAsType(source, R.id.txtSubject, "field 'mTxtSubject'", TextView.class);
        target.mTxtTeacher = Utils.findRequiredViewAsType(source, R.id.txtTeacher, "field 'mTxtTeacher'", TextView.class);
        // These two lookups expect LinearLayouts; a view of any other type under these ids throws
        // here.
        target.mLinearImage = Utils.findRequiredViewAsType(source, R.id.linearImages, "field 'mLinearImage'", LinearLayout.class);
        target.mTxtSendLayout = Utils.findRequiredViewAsType(source, R.id.layout_txt_send, "field 'mTxtSendLayout'", LinearLayout.class);
        target.mTxtSendTo = Utils.findRequiredViewAsType(source, R.id.txt_send_to, "field 'mTxtSendTo'", TextView.class);
        target.mTxtNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtNoticeFor, "field 'mTxtNoticeFor'", TextView.class);
        target.mTxtType = Utils.findRequiredViewAsType(source, R.id.txtType, "field 'mTxtType'", TextView.class);
        target.mTxtDateFrom = Utils.findRequiredViewAsType(source, R.id.txtDateFrom, "field 'mTxtDateFrom'", TextView.class);
        target.mtxtDummyNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtDummyNoticeFor, "field 'mtxtDummyNoticeFor'", TextView.class);
    }

    @Override
    public void unbind() {
        PreviewActivity target = this.target;
        // Guards against a second unbind, since the target reference is already gone by then.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so the binding keeps no link to
        // the activity afterwards.
        this.target = null;

        // Clears the same 18 fields the constructor set, so the activity holds no views after
        // unbinding.
        target.mTxtTitle = null;
        target.mTxtTitleDetail = null;
        target.mTxtTime = null;
        target.mTxtlblTime = null;
        target.mTxtFromDate = null;
        target.mTxtContent = null;
        target.txtDetailsPhoto = null;
        target.mTxtCreatedDate = null;
        target.mTxtClass = null;
        target.mTxtSubject = null;
        target.mTxtTeacher = null;
        target.mLinearImage = null;
        target.mTxtSendLayout = null;
        target.mTxtSendTo = null;
        target.mTxtNoticeFor = null;
        target.mTxtType = null;
        target.mTxtDateFrom = null;
        target.mtxtDummyNoticeFor = null;
    }
}
