/*
 * Acts as a pass-through: it reads a notice type from its launch intent, chooses a destination
 * screen for that type, copies the incoming id, notice type, class id, from value and student id
 * into a bundle, and starts that screen. It finishes itself in every case, so only the destination
 * stays on screen.
 */
package com.ixbetro.ui;

import android.content.Intent;
import android.os.Bundle;

import butterknife.ButterKnife;

import com.ixbetro.Fragment.PreviousWarningCardFragment;
import com.ixbetro.R;
import com.ixbetro.utils.AppUtils;

import core.base.activity.BaseActivity;

public class NotificationDetailActivity extends BaseActivity {

    @Override
    protected int getLayoutResource() {
        return R.layout.content_web_view;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

            // All three checks must pass; if there is no notice type, the activity finishes
            // without launching anything.
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey(AppUtils.EXTRA_NOTICE_TYPE) && getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE) != null) {

                Intent intent = null;
                Bundle bundle = new Bundle();
                // Comparisons ignore case. Notice and Work both open NotificationViewActivity, and
                // the notice type itself is copied into the bundle below.
                if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("Notice")) {
                    intent = new Intent(this, NotificationViewActivity.class);
                } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("Work")) {
                    intent = new Intent(this, NotificationViewActivity.class);
                } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("WCardApproval")) {
                    intent = new Intent(this, AdminWaningCardActivity.class);
                } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("WCardParent")) {
                    // Only this branch puts extras directly on the intent; the shared bundle is
                    // added to it at launch.
                    intent = new Intent(this, FragmentHolderActivity.class);
                    intent.putExtra("IxbeTro.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                    intent.putExtra("IxbeTro.intent.extra.CALL_FROM", "Dashboard");
                } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("ParentNoteComment")) {
                    intent = new Intent(this, AdminNoteDetailActivity.class);
                } else if (getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE).equalsIgnoreCase("Outpass")) {
                    intent = new Intent(this, OutpassActivity.class);
                }

                // The bundle is built for every type but used only when a branch above created an
                // intent, so an unknown type launches nothing. Values read under AppUtils keys are
                // stored under the literal keys, and a missing extra is stored as null.
                bundle.putString("extra_activity_from", "Notification");
                bundle.putString("IxbeTro.intent.extra.ID", getIntent().getStringExtra(AppUtils.EXTRA_ID));
                bundle.putString("IxbeTro.intent.extra.NOTICE_TYPE", getIntent().getStringExtra(AppUtils.EXTRA_NOTICE_TYPE));
                bundle.putString("IxbeTro.intent.extra.CLASS_ID", getIntent().getStringExtra(AppUtils.EXTRA_CLASS_ID));
                bundle.putString(AppUtils.EXTRA_FROM_VALUE, getIntent().getStringExtra(AppUtils.EXTRA_FROM_VALUE));
                bundle.putString("IxbeTro.intent.extra.STUDENT_ID", getIntent().getStringExtra(AppUtils.EXTRA_STUDENT_ID));
                if (intent != null) {
                    startActivity(intent.putExtras(bundle));
                }

            }


        // Runs whether or not a screen was launched, so this activity never remains on the back
        // stack.
        finish();
    }


}
