/*
 * Hosts one fragment chosen at launch by a tag string in the intent extras, setting the action bar
 * title and building the fragment's arguments from other extras before placing it in the
 * contentFrame container. onCreate compares that tag, ignoring case, against a fixed set of names.
 * Each branch reuses a fragment the fragment manager already holds under the tag, or creates a new
 * one, then replaces the container's contents with it. Some branches commit and return at once,
 * while the rest fall through to one shared commit at the end. Back presses and the toolbar Up
 * button both go first to any hosted fragment that implements BackPressHandler.
 */
package com.ixbetro.ui;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.ixbetro.Fragment.AdminContactFragment;
import com.ixbetro.Fragment.AllTeacherTimeTableFragment;
import com.ixbetro.Fragment.AttendanceReportFragment;
import com.ixbetro.Fragment.CreateDiaryFragment;
import com.ixbetro.Fragment.NewHomeworkFragment;
import com.ixbetro.Fragment.NewNoticeFragment;
import com.ixbetro.Fragment.NewNoticeFragmentCoordinator;
import com.ixbetro.Fragment.NewWarningCardFragment;
import com.ixbetro.Fragment.PreviousHomeworkFragment;
import com.ixbetro.Fragment.PreviousNoticeFragment;
import com.ixbetro.Fragment.PreviousWarningCardFragment;
import com.ixbetro.Fragment.StudentAttendanceCalendarFargment;
import com.ixbetro.Fragment.StudentLeaveSummaryFragment;
import com.ixbetro.Fragment.TeacherLeaveSummaryFragment;
import com.ixbetro.R;
import com.ixbetro.utils.AppUtils;

import common.base.ui.BackPressHandler;
import core.base.activity.BaseActivity;

public class FragmentHolderActivity extends BaseActivity
{

    /**
     * Supplies the layout whose contentFrame container every transaction in onCreate replaces
     * into.
     */
    @Override
    protected int getLayoutResource() { return R.layout.activity_fragment_holder; }

    /**
     * Gives hosted fragments the first chance at Back. Fragments are asked in the fragment
     * manager's order, and the first BackPressHandler whose handleBackPress returns true ends the
     * loop. Only when no fragment handles it does the activity run its default back behaviour,
     * including when no hosted fragment is a BackPressHandler.
     */
    @Override
    public void onBackPressed()
    {
        boolean handled = false;
        for(Fragment fragment : getSupportFragmentManager().getFragments())
        {
            if(fragment instanceof BackPressHandler)
            {
                // Each handler that is asked overwrites handled, but the break on true means it
                // ends false only if every handler asked returned false.
                handled = ((BackPressHandler) fragment).handleBackPress();
                if(handled)
                {
                    break;
                }   //end of if
            }   //end of if
        }   //end of for loop

        if(!handled)
        {
            super.onBackPressed();
        }   //end of if
    }   //end of onBackPressed()

    @Override
    @SuppressLint("SetTextI18n")
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Binding must follow super.onCreate, which sets the content view from getLayoutResource();
        // before that the views do not exist.
        ButterKnife.bind(this);

        // The Up indicator is set only when the layout provides a toolbar; the branches below set
        // their titles on this same action bar.
        if(hasToolbar())
        {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }   //end of if.

        Fragment fragment;
        FragmentTransaction transaction;
        FragmentManager fragmentManager;
        // The first two branches fill this shared bundle. Later branches either make a fresh
        // Bundle or pass the intent's whole extras bundle as the arguments.
        Bundle args=new Bundle();
        // These defaults are kept when the intent carries no extras at all.
        String frag_tag="";
        String parent_id="";

        //instantiating activity components
        if(getIntent().getExtras()!=null)
        {
            // frag_tag selects the branch below; parent_id is passed on only by the
            // PreviousNoticeFragment branch.
            frag_tag = getIntent().getExtras().getString("IxbeTro.intent.extra.frag_tag");
            parent_id=getIntent().getExtras().getString("IxbeTro.intent.extra.PARENT_ID");
        }
        fragmentManager=getSupportFragmentManager();

        //checking intent flag for display a particular fragment
        if(frag_tag.equalsIgnoreCase("AttendanceReport"))
        {
            // Looking up by the intent's tag finds a fragment the fragment manager restored after
            // the activity was recreated, so that instance is reused instead of a new one. Only
            // when none is found is a fresh fragment made, and every branch repeats this pattern.
            fragment = fragmentManager.findFragmentByTag(frag_tag);
            if (fragment == null)
            {
                fragment = new AttendanceReportFragment();

            }   //end of if
            // The title is "Attendance - <name>" when a name extra is present, e.g. name "7B"
            // gives "Attendance - 7B"; otherwise the formatted plain "Attendance" is used.
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.name"))
            {
                String name=getIntent().getExtras().getString("IxbeTro.intent.extra.name");
                String sub_title="Attendance - "+name;
                getSupportActionBar().setTitle(sub_title);
            }   //end of if
            else
            {
                getSupportActionBar().setTitle(AppUtils.formatTitle("Attendance"));
            }   //end of else

            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame, fragment, "AttendanceReport");
            // STUDENT_ID is read with getInt, so a missing key yields 0. extra_activity_from is
            // copied as a string and is null when absent.
            args.putInt("IxbeTro.intent.extra.STUDENT_ID", getIntent().getExtras().getInt("IxbeTro.intent.extra.STUDENT_ID"));
            args.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
            // There is no commit here; this branch falls through to the shared setTransition and
            // commit at the end of onCreate.
            fragment.setArguments(args);
        }
        else
        if(frag_tag.equalsIgnoreCase(PreviousHomeworkFragment.TAG))
        {
            fragment = fragmentManager.findFragmentByTag(frag_tag);
            if (fragment == null)
            {
                fragment = new PreviousHomeworkFragment();
            }   //end of if
            String sub_title;
            if(getIntent().getExtras().containsKey("IxbeTro.intent.extra.name"))
            {
                String name=getIntent().getExtras().getString("IxbeTro.intent.extra.name");
                sub_title="Homework - "+name;
                getSupportActionBar().setTitle(sub_title);
            }   //end of if
            else
            {
                getSupportActionBar().setTitle(AppUtils.formatTitle("Homework"));
            }   //end of else

            transaction=fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame, fragment, PreviousHomeworkFragment.TAG);
            args.putInt("IxbeTro.intent.extra.STUDENT_ID",getIntent().getExtras().getInt("IxbeTro.intent.extra.STUDENT_ID"));
            args.putString("extra_activity_from", getIntent().getExtras().getString("extra_activity_from"));
            fragment.setArguments(args);
        }
        else if(frag_tag.equalsIgnoreCase("PreviousNoticeFragment"))
        {
            fragment = fragmentManager.findFragmentByTag(frag_tag);
            // A fresh bundle, so PARENT_ID is the only argument this fragment receives.
            args = new Bundle();
            if (fragment == null)
            {
                fragment = new PreviousNoticeFragment();
            }   //end of if
            if(getIntent().getExtras().containsKey("IxbeTro.intent.extra.name"))
            {
                String name=getIntent().getExtras().getString("IxbeTro.intent.extra.name");
                String sub_title="Notice - "+name;
                getSupportActionBar().setTitle(sub_title);
            }   //end of if
            else
            {
                getSupportActionBar().setTitle(AppUtils.formatTitle("Notice"));
            }   //end of else

            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame, fragment, "PreviousNoticeFragment");
            // parent_id comes from the intent's PARENT_ID extra read earlier, or keeps its ""
            // default when the intent had no extras.
            args.putString("IxbeTro.intent.extra.PARENT_ID", parent_id);
            fragment.setArguments(args);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            // This branch commits and returns on its own, skipping the shared commit at the end.
            transaction.commit();
            return;
        }   //end of else if
        else if(frag_tag.equalsIgnoreCase(AllTeacherTimeTableFragment.tag))
        {
            fragment = fragmentManager.findFragmentByTag(frag_tag);
            args = new Bundle();
            if (fragment == null)
            {
                fragment = new AllTeacherTimeTableFragment();
            }   //end of if
            getSupportActionBar().setTitle(AppUtils.formatTitle("Timetable"));
            // Here CLASS_ID arrives as a String extra and is parsed into an int argument. A null
            // value or one that is not a decimal integer makes parseInt throw
            // NumberFormatException inside onCreate.
            args.putInt("IxbeTro.intent.extra.CLASS_ID", Integer.parseInt(getIntent().getExtras().getString("IxbeTro.intent.extra.CLASS_ID")));
            // The user type passed to this screen is always "parent", whatever the intent holds.
            args.putString("IxbeTro.intent.extra.USER_TYPE", "parent");
            fragment.setArguments(args);
            transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame, fragment, AllTeacherTimeTableFragment.tag);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commit();
            return;
        }   //end of else if
        else if(frag_tag.equalsIgnoreCase(NewNoticeFragment.TAG))
        {
            fragment=fragmentManager.findFragmentByTag(frag_tag);
            args=new Bundle();
            if(fragment==null)
            {
                fragment=new NewNoticeFragment();
            }   //end of if
            // The title is "Notice - <class name>" when CLASS_NAME is given, otherwise the
            // formatted "Notices".
            if(getIntent().getExtras().containsKey("IxbeTro.intent.extra.CLASS_NAME"))
            {
                getSupportActionBar().setTitle("Notice - "+ getIntent().getExtras().getString("IxbeTro.intent.extra.CLASS_NAME"));
            }   //end of if
            else
            {
                getSupportActionBar().setTitle(AppUtils.formatTitle("Notices"));
            }   //end of else

            // CLASS_ID and TEACHER_CLASS_ID are int extras in this branch (0 when absent), unlike
            // the timetable branch, which parses CLASS_ID from a string.
            args.putInt("IxbeTro.intent.extra.CLASS_ID", getIntent().getExtras().getInt("IxbeTro.intent.extra.CLASS_ID"));
            args.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("IxbeTro.intent.extra.TEACHER_CLASS_ID"));
            // The DATE argument is always true for this fragment.
            args.putBoolean("IxbeTro.intent.extra.DATE",true);
            // is_admin and TEACHER_ID are copied only when present, so the fragment can tell a
            // missing key from a false or null value.
            if(getIntent().getExtras().containsKey("IxbeTro.intent.extra.is_admin"))
            {
                args.putBoolean("IxbeTro.intent.extra.is_admin", getIntent().getExtras().getBoolean("IxbeTro.intent.extra.is_admin"));
            }   //end of if
            if(getIntent().getExtras().containsKey("IxbeTro.intent.extra.TEACHER_ID"))
            {
                args.putString("IxbeTro.intent.extra.TEACHER_ID", getIntent().getExtras().getString("IxbeTro.intent.extra.TEACHER_ID"));
            }   //end of if
            fragment.setArguments(args);

            transaction=fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame,fragment, NewNoticeFragment.TAG);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commit();
            return;
        }   //end of else if
        else if(frag_tag.equalsIgnoreCase("CreateDiaryFragment"))
        {
            fragment=fragmentManager.findFragmentByTag(frag_tag);
            if(fragment==null)
            {
                fragment=new CreateDiaryFragment();
            }
            // The title always carries the "Planner - " prefix followed by the CLASS_NAME extra.
            getSupportActionBar().setTitle("Planner - "+ getIntent().getExtras().getString("IxbeTro.intent.extra.CLASS_NAME"));
            // The whole extras bundle becomes the arguments, so the fragment sees every intent
            // extra, including the tag itself.
            fragment.setArguments(getIntent().getExtras());

            transaction=fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame,fragment,"CreateDiaryFragment");
        }   //end of else if
        else if(frag_tag.equalsIgnoreCase("AdminNoteFragment"))
        {
            // The "AdminNoteFragment" tag is served by AdminContactFragment. This branch sets only
            // a fixed title and passes no arguments.
            fragment=fragmentManager.findFragmentByTag(frag_tag);
            if(fragment==null)
            {
                fragment=new AdminContactFragment();
            }
            getSupportActionBar().setTitle("Admin Note");

            transaction=fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame,fragment,"AdminNoteFragment");
        }   //end of else if
        else if(frag_tag.equalsIgnoreCase("StudentLeaveFragment"))
        {
            // The student and teacher leave branches likewise set only a fixed title and pass no
            // arguments.
            fragment=fragmentManager.findFragmentByTag(frag_tag);
            if(fragment==null)
            {
                fragment=new StudentLeaveSummaryFragment();
            }
            getSupportActionBar().setTitle("Student Leaves");

            transaction=fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame,fragment, "StudentLeaveFragment");
        }   //end of else if
        else if(frag_tag.equalsIgnoreCase("TeacherLeaveFragment"))
        {
            fragment=fragmentManager.findFragmentByTag(frag_tag);
            if(fragment==null)
            {
                fragment=new TeacherLeaveSummaryFragment();
            }
            getSupportActionBar().setTitle("Teacher Leaves");

            transaction=fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame,fragment, "TeacherLeaveFragment");
        }   //end of else if
        else if(frag_tag.equalsIgnoreCase(NewHomeworkFragment.TAG))
        {
            fragment = fragmentManager.findFragmentByTag(frag_tag);
            args=new Bundle();
            if (fragment == null)
            {
                fragment = new NewHomeworkFragment();
            }   //end of if
            // The title is set only when CLASS_NAME is present; otherwise the action bar keeps the
            // title it already had.
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.CLASS_NAME"))
            {
                String name=getIntent().getExtras().getString("IxbeTro.intent.extra.CLASS_NAME");
                String sub_title="Work - "+name;
                getSupportActionBar().setTitle(sub_title);
            }   //end of if
            // Only TEACHER_CLASS_ID and DATE=true are passed as arguments.
            args.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID",getIntent().getExtras().getInt("IxbeTro.intent.extra.TEACHER_CLASS_ID"));
            args.putBoolean("IxbeTro.intent.extra.DATE",true);

            fragment.setArguments(args);
            transaction=fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame,fragment, NewHomeworkFragment.TAG);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commit();
            return;
        }   //end of else if
        else if(frag_tag.equalsIgnoreCase(NewNoticeFragmentCoordinator.TAG))
        {
            // Builds the same title and argument set as the NewNoticeFragment branch, except that
            // the default title is "Notice" rather than "Notices".
            fragment=fragmentManager.findFragmentByTag(frag_tag);
            args=new Bundle();
            if(fragment==null)
            {
                fragment=new NewNoticeFragmentCoordinator();
            }   //end of if
            if(getIntent().getExtras().containsKey("IxbeTro.intent.extra.CLASS_NAME"))
            {
                getSupportActionBar().setTitle("Notice - "+ getIntent().getExtras().getString("IxbeTro.intent.extra.CLASS_NAME"));
            }   //end of if
            else
            {
                getSupportActionBar().setTitle(AppUtils.formatTitle("Notice"));
            }   //end of else

            args.putInt("IxbeTro.intent.extra.CLASS_ID", getIntent().getExtras().getInt("IxbeTro.intent.extra.CLASS_ID"));
            args.putInt("IxbeTro.intent.extra.TEACHER_CLASS_ID", getIntent().getExtras().getInt("IxbeTro.intent.extra.TEACHER_CLASS_ID"));
            args.putBoolean("IxbeTro.intent.extra.DATE",true);
            if(getIntent().getExtras().containsKey("IxbeTro.intent.extra.is_admin"))
            {
                args.putBoolean("IxbeTro.intent.extra.is_admin", getIntent().getExtras().getBoolean("IxbeTro.intent.extra.is_admin"));
            }   //end of if
            if(getIntent().getExtras().containsKey("IxbeTro.intent.extra.TEACHER_ID"))
            {
                args.putString("IxbeTro.intent.extra.TEACHER_ID", getIntent().getExtras().getString("IxbeTro.intent.extra.TEACHER_ID"));
            }   //end of if
            fragment.setArguments(args);

            transaction=fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame,fragment, NewNoticeFragmentCoordinator.TAG);
            transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            transaction.commit();
            return;
        }   //end of else if
        else if(frag_tag.equalsIgnoreCase(PreviousWarningCardFragment.TAG))
        {
            // The title depends on card_type: "W" in any case keeps "Warning Cards", and any other
            // value gives "Appreciation Cards". For example, "w" gives Warning Cards and "A" gives
            // Appreciation Cards; without card_type the title is left unchanged.
            if(getIntent().getExtras()!=null)
            {
                if(getIntent().getExtras().containsKey("IxbeTro.intent.extra.card_type"))
                {
                    String title="Warning Cards";
                    if(getIntent().getExtras().getString("IxbeTro.intent.extra.card_type").equalsIgnoreCase("W"))
                    {
                        title=title;
                    }   //end of if
                    else
                    {
                        title="Appreciation Cards";
                    }   //end of else

                    getSupportActionBar().setTitle(title);
                }   //end of if
            }   //end of if

            fragment=fragmentManager.findFragmentByTag(frag_tag);
            if(fragment==null)
            {
                fragment=new PreviousWarningCardFragment();
            }
            // The full extras are passed as arguments, so card_type also reaches the fragment.
            fragment.setArguments(getIntent().getExtras());
            transaction=fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame,fragment,PreviousWarningCardFragment.TAG);
        }   //end of else if
        else if(frag_tag.equalsIgnoreCase(StudentAttendanceCalendarFargment.TAG))
        {
            // The title is the bare name when one is given, otherwise "Student Attendance".
            if (getIntent().getExtras().containsKey("IxbeTro.intent.extra.name"))
            {
                String name=getIntent().getExtras().getString("IxbeTro.intent.extra.name");
                String sub_title=name;
                getSupportActionBar().setTitle(sub_title);
            }   //end of if
            else
            {
                getSupportActionBar().setTitle("Student Attendance");
            }   //end of else

            fragment=fragmentManager.findFragmentByTag(frag_tag);
            if(fragment==null)
            {
                fragment=new StudentAttendanceCalendarFargment();
            }
            fragment.setArguments(getIntent().getExtras());
            transaction=fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame,fragment, StudentAttendanceCalendarFargment.TAG);
        }   //end of else if
        else if(frag_tag.equalsIgnoreCase(NewWarningCardFragment.TAG))
        {
            // The title is fixed at "Warning Cards"; card_type is not consulted in this branch.
            getSupportActionBar().setTitle("Warning Cards");

            fragment=fragmentManager.findFragmentByTag(frag_tag);
            if(fragment==null)
            {
                fragment=new NewWarningCardFragment();
            }
            fragment.setArguments(getIntent().getExtras());
            transaction=fragmentManager.beginTransaction();
            transaction.replace(R.id.contentFrame,fragment, NewWarningCardFragment.TAG);
        }   //end of else if
        else
        {
            // For an unrecognised tag nothing is added, so the container stays empty and no
            // transaction is created.
            return;
        }   //end of else

        // This is the shared commit for every branch that did not return early. TRANSIT_NONE makes
        // the fragment appear without a transition animation.
        transaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        transaction.commit();
    }   //end of onCreate()

    /**
     * The Up arrow is routed through onBackPressed, so hosted fragments can intercept it just as
     * they do the Back key; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
            {
                onBackPressed();
                return true;
            }   //end of this case
            default:
            {
                return super.onOptionsItemSelected(item);
            }   //end of default
        }   //end of switch
    }   //end of onOptionsItemSelected()
}
