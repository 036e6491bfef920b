/*
 * Connects DashboardActivityUna to its layout in one constructor. It first runs plain lookups that
 * fill view fields, then sets up ten click targets, each with a listener that calls the activity's
 * single onClick with the tapped view. The tapped views are also held in this class's own fields.
 * unbind needs them to detach the listeners after the activity's fields are nulled, and two
 * targets, layoutNotifications and layoutWarningCard, exist only here. Construct it after the
 * layout is in place under source, and call unbind at most once.
 */
package com.ixbetro.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixbetro.R;
import com.ixbetro.ui.widget.CircleImageView;

/**
 * Links DashboardActivityUna's 46 annotated view fields to the views of activity_dashboard_una,
 * routes the clicks of its ten click ids to its onClick handler, and undoes both on unbind.
 */
public class DashboardActivityUna_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and cleared by unbind; null means the bindings are already cleared.
     */
    private DashboardActivityUna target;

    /**
     * One field per click target, each holding the exact view that got a listener. This lets
     * unbind detach every listener, including the two targets the activity keeps no field for.
     */
    private View bottomLinkBarView;
    private View btnMessagesView;
    private View btnWarningCardsView;
    private View cardDasboardView;
    private View layoutAnnouncementsView;
    private View layoutChatAdminView;
    private View layoutHelpNeededView;
    private View layoutNotificationsView;
    private View layoutStudentProfileView;
    private View layoutWarningCardView;

    /**
     * source is the view tree searched for every id. A missing id, or a view of another type,
     * makes the constructor throw at that lookup, with the quoted field name in the message;
     * fields bound before it stay set.
     */
    public DashboardActivityUna_ViewBinding(final DashboardActivityUna target, View source) {
        this.target = target;

        View view;
        // The toolbar is found under R.id.toolbar, which does not match the field's name, so use
        // the id when changing the layout.
        target.mActionBarToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mActionBarToolbar'", Toolbar.class);
        // Five of the six RecyclerView fields are bound in this run; mRecyclerViewSub follows
        // later. They are only found and cast; no adapter is set here.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view_main, "field 'mRecyclerView'", RecyclerView.class);
        target.mRecyclerMainModule = Utils.findRequiredViewAsType(source, R.id.recycler_main_modules, "field 'mRecyclerMainModule'", RecyclerView.class);
        target.recyclerAnalysis = Utils.findRequiredViewAsType(source, R.id.recycler_analysis, "field 'recyclerAnalysis'", RecyclerView.class);
        target.recyclerGenerals = Utils.findRequiredViewAsType(source, R.id.recycler_generals, "field 'recyclerGenerals'", RecyclerView.class);
        target.recyclerCards = Utils.findRequiredViewAsType(source, R.id.recycler_cards, "field 'recyclerCards'", RecyclerView.class);
        // Typed as the app's CircleImageView, so the view with this id must be that class or a
        // subclass, or the cast fails.
        target.mImgStudent = Utils.findRequiredViewAsType(source, R.id.mImgStudent, "field 'mImgStudent'", CircleImageView.class);
        target.txtNotificationsCount = Utils.findRequiredViewAsType(source, R.id.txtNotificationsCount, "field 'txtNotificationsCount'", TextView.class);
        // Only the field is set; no text listener is attached to the search box here.
        target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
        target.txtClassSection = Utils.findRequiredViewAsType(source, R.id.txtClassSection, "field 'txtClassSection'", TextView.class);
        target.txtStudentName = Utils.findRequiredViewAsType(source, R.id.txtStudentName, "field 'txtStudentName'", TextView.class);
        target.txtPresent = Utils.findRequiredViewAsType(source, R.id.txtPresent, "field 'txtPresent'", TextView.class);
        target.layoutWarningCards = Utils.findRequiredViewAsType(source, R.id.layoutWarningCards, "field 'layoutWarningCards'", LinearLayout.class);
        target.txtAdmissionCode = Utils.findRequiredViewAsType(source, R.id.txtAdmissionCode, "field 'txtAdmissionCode'", TextView.class);
        target.txtMainModule = Utils.findRequiredViewAsType(source, R.id.txtMainModule, "field 'txtMainModule'", TextView.class);
        target.txtDailyAnalysis = Utils.findRequiredViewAsType(source, R.id.txtDailyAnalysis, "field 'txtDailyAnalysis'", TextView.class);
        // These three are typed as plain View, so any view type under their ids is accepted and
        // only a missing id can fail.
        target.viewAnalysis = Utils.findRequiredViewAsType(source, R.id.viewAnalysis, "field 'viewAnalysis'", View.class);
        target.viewCards = Utils.findRequiredViewAsType(source, R.id.viewCards, "field 'viewCards'", View.class);
        target.viewGenerals = Utils.findRequiredViewAsType(source, R.id.viewGenerals, "field 'viewGenerals'", View.class);
        target.txtGenerals = Utils.findRequiredViewAsType(source, R.id.txtGenerals, "field 'txtGenerals'", TextView.class);
        // The field name differs from its id here and below, e.g. mImmgCategory from imgCategory
        // and mTxtCount from txtTxtCount; the id in each call is what decides which view is bound.
        target.mRecyclerViewSub = Utils.findRequiredViewAsType(source, R.id.recycler_view_sub_modules, "field 'mRecyclerViewSub'", RecyclerView.class);
        target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'mTxtTitle'", TextView.class);
        target.mImmgCategory = Utils.findRequiredViewAsType(source, R.id.imgCategory, "field 'mImmgCategory'", ImageView.class);
        target.mTxtCount = Utils.findRequiredViewAsType(source, R.id.txtTxtCount, "field 'mTxtCount'", TextView.class);
        target.mTxtName = Utils.findRequiredViewAsType(source, R.id.txtTxtName, "field 'mTxtName'", TextView.class);
        // The pager is only found and cast; its adapter is not set here.
        target.vpPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'vpPager'", ViewPager.class);
        target.layoutPager = Utils.findRequiredViewAsType(source, R.id.layoutPager, "field 'layoutPager'", RelativeLayout.class);
        // layoutPresentWarningCard, layoutMessages and layoutWc are bound as fields only and get
        // no listener, unlike the layouts bound as click targets below.
        target.layoutPresentWarningCard = Utils.findRequiredViewAsType(source, R.id.layoutPresentWarningCard, "field 'layoutPresentWarningCard'", RelativeLayout.class);
        target.layoutMessages = Utils.findRequiredViewAsType(source, R.id.layoutMessages, "field 'layoutMessages'", RelativeLayout.class);
        target.layoutWc = Utils.findRequiredViewAsType(source, R.id.layoutWc, "field 'layoutWc'", RelativeLayout.class);
        target.txtCountWc = Utils.findRequiredViewAsType(source, R.id.txtCountWc, "field 'txtCountWc'", TextView.class);
        target.txtChatCount = Utils.findRequiredViewAsType(source, R.id.txtChatCount, "field 'txtChatCount'", TextView.class);
        target.txtCountMessage = Utils.findRequiredViewAsType(source, R.id.txtCountMessage, "field 'txtCountMessage'", TextView.class);
        target.txtAnnouncementsCount = Utils.findRequiredViewAsType(source, R.id.txtAnnouncementsCount, "field 'txtAnnouncementsCount'", TextView.class);
        target.mTxtCards = Utils.findRequiredViewAsType(source, R.id.txtCards, "field 'mTxtCards'", TextView.class);
        target.mLayoutCards = Utils.findRequiredViewAsType(source, R.id.layoutCards, "field 'mLayoutCards'", LinearLayout.class);
        target.mTxtSessionWarning = Utils.findRequiredViewAsType(source, R.id.txtSessionWarning, "field 'mTxtSessionWarning'", TextView.class);
        target.layoutButtons = Utils.findRequiredViewAsType(source, R.id.layoutButtons, "field 'layoutButtons'", LinearLayout.class);
        // Views that are both a field and a click target: found once, cast to the field's type, then
        // given a debouncing listener (a quick double tap starts one action only).
        view = Utils.findRequiredView(source, R.id.bottomLinkBar, "field 'bottomLinkbar' and method 'onClick'");
        // castView checks the type of the view already found. The id is bottomLinkBar while the
        // field is bottomLinkbar; the two differ in case.
        target.bottomLinkbar = Utils.castView(view, R.id.bottomLinkBar, "field 'bottomLinkbar'", RelativeLayout.class);
        // Kept so unbind detaches the listener from this exact view.
        bottomLinkBarView = view;
        // Every listener below forwards to the same target.onClick with the tapped view. The
        // handler therefore receives one of ten distinct views and must tell them apart itself.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnMessages, "field 'btnMessages' and method 'onClick'");
        // Cast to Button, so this id and btnWarningCards must each name a Button or a subclass.
        target.btnMessages = Utils.castView(view, R.id.btnMessages, "field 'btnMessages'", Button.class);
        btnMessagesView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnWarningCards, "field 'btnWarningCards' and method 'onClick'");
        target.btnWarningCards = Utils.castView(view, R.id.btnWarningCards, "field 'btnWarningCards'", Button.class);
        btnWarningCardsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.cardDasboard, "field 'cardDasboard' and method 'onClick'");
        // A CardView used as a click target; the field keeps the id's spelling, cardDasboard.
        target.cardDasboard = Utils.castView(view, R.id.cardDasboard, "field 'cardDasboard'", CardView.class);
        cardDasboardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // The field is mLayoutAnnouncements while the id is layoutAnnouncements; unbind nulls the
        // field by its own name.
        view = Utils.findRequiredView(source, R.id.layoutAnnouncements, "field 'mLayoutAnnouncements' and method 'onClick'");
        target.mLayoutAnnouncements = Utils.castView(view, R.id.layoutAnnouncements, "field 'mLayoutAnnouncements'", RelativeLayout.class);
        layoutAnnouncementsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutChatAdmin, "field 'layoutChatAdmin' and method 'onClick'");
        target.layoutChatAdmin = Utils.castView(view, R.id.layoutChatAdmin, "field 'layoutChatAdmin'", RelativeLayout.class);
        layoutChatAdminView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutHelpNeeded, "field 'mLayoutHelpNeeded' and method 'onClick'");
        target.mLayoutHelpNeeded = Utils.castView(view, R.id.layoutHelpNeeded, "field 'mLayoutHelpNeeded'", RelativeLayout.class);
        layoutHelpNeededView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Listener only: the description names no field, so no cast is made and the activity gets
        // no reference to this view. Only layoutNotificationsView holds it.
        view = Utils.findRequiredView(source, R.id.layoutNotifications, "method 'onClick'");
        layoutNotificationsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.layoutStudentProfile, "field 'layoutStudentProfile' and method 'onClick'");
        target.layoutStudentProfile = Utils.castView(view, R.id.layoutStudentProfile, "field 'layoutStudentProfile'", RelativeLayout.class);
        layoutStudentProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Like layoutNotifications, this is a click target without an activity field, held only by
        // layoutWarningCardView.
        view = Utils.findRequiredView(source, R.id.layoutWarningCard, "method 'onClick'");
        layoutWarningCardView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * Undoes the constructor: first the 46 view fields on the activity, then the ten listeners.
     */
    @Override
    public void unbind() {
        // Copied to a local so the activity's fields can still be nulled after this.target is
        // cleared.
        DashboardActivityUna target = this.target;
        // unbind works only once; a second call throws because target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // The nulling order differs from the binding order, which does not matter. Every field set
        // in the constructor must appear here, 46 in all, or the activity keeps holding that view
        // after unbind.
        target.mActionBarToolbar = null;
        target.mRecyclerView = null;
        target.mRecyclerMainModule = null;
        target.recyclerAnalysis = null;
        target.recyclerGenerals = null;
        target.recyclerCards = null;
        // cardDasboard and layoutStudentProfile are click targets too. Nulling a field leaves its
        // listener in place; the listeners are detached at the end.
        target.cardDasboard = null;
        target.layoutStudentProfile = null;
        target.mImgStudent = null;
        target.txtNotificationsCount = null;
        target.edtSearch = null;
        target.txtClassSection = null;
        target.txtStudentName = null;
        target.txtPresent = null;
        target.layoutWarningCards = null;
        target.txtAdmissionCode = null;
        target.txtMainModule = null;
        target.txtDailyAnalysis = null;
        target.viewAnalysis = null;
        target.viewCards = null;
        target.viewGenerals = null;
        target.txtGenerals = null;
        target.mRecyclerViewSub = null;
        target.mTxtTitle = null;
        target.mImmgCategory = null;
        target.mTxtCount = null;
        target.mTxtName = null;
        target.vpPager = null;
        target.layoutPager = null;
        target.bottomLinkbar = null;
        target.layoutPresentWarningCard = null;
        target.layoutMessages = null;
        target.layoutChatAdmin = null;
        target.btnMessages = null;
        target.layoutWc = null;
        target.btnWarningCards = null;
        target.txtCountWc = null;
        target.txtChatCount = null;
        target.txtCountMessage = null;
        target.mLayoutHelpNeeded = null;
        target.mLayoutAnnouncements = null;
        target.txtAnnouncementsCount = null;
        target.mTxtCards = null;
        target.mLayoutCards = null;
        target.mTxtSessionWarning = null;
        target.layoutButtons = null;

        // Listeners are removed through this class's own references, since the activity's fields
        // are null by now. After this, taps on these ten views reach no handler.
        bottomLinkBarView.setOnClickListener(null);
        bottomLinkBarView = null;
        btnMessagesView.setOnClickListener(null);
        btnMessagesView = null;
        btnWarningCardsView.setOnClickListener(null);
        btnWarningCardsView = null;
        cardDasboardView.setOnClickListener(null);
        cardDasboardView = null;
        layoutAnnouncementsView.setOnClickListener(null);
        layoutAnnouncementsView = null;
        layoutChatAdminView.setOnClickListener(null);
        layoutChatAdminView = null;
        layoutHelpNeededView.setOnClickListener(null);
        layoutHelpNeededView = null;
        layoutNotificationsView.setOnClickListener(null);
        layoutNotificationsView = null;
        layoutStudentProfileView.setOnClickListener(null);
        layoutStudentProfileView = null;
        // Each reference is nulled after its listener is detached. A repeated unbind stops at the
        // target check before reaching these lines.
        layoutWarningCardView.setOnClickListener(null);
        layoutWarningCardView = null;
    }
}
