package com.ixbetro.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.CalendarContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.R;
import com.ixbetro.model.HomeworkItem;
import com.ixbetro.utils.DateUtils;
import com.ixbetro.utils.SessionUtils;

import java.util.ArrayList;

/**
 * Rows of works (homework, test or assignment): title, type, date, subject, teacher and class,
 * an icon for the type and, for every user but a parent, one for the approval state (the legend
 * of the lists' info menu). A tap on a row goes to the listener; the calendar icon saves the
 * work's date to the device calendar.
 */
public class PreviousWorkAdapterNew extends RecyclerView.Adapter<PreviousWorkAdapterNew.WorkViewHolder> {
    private static final String SERVER_DATE = "MM/dd/yyyy HH:mm:ss";

    private final ArrayList<HomeworkItem> items = new ArrayList<>();
    private final OnWorkClickListener listener;

    /** Receives a tap on a row with its work and position. */
    public interface OnWorkClickListener {
        void onItemClick(View view, HomeworkItem work, int position);
    }

    public PreviousWorkAdapterNew(OnWorkClickListener listener) {
        this.listener = listener;
    }

    /** Appends a page of works; the caller calls notifyDataSetChanged. */
    public void addItems(ArrayList<HomeworkItem> works) {
        items.addAll(works);
    }

    /** Empties the list; the caller calls notifyDataSetChanged. */
    public void clearItems() {
        items.clear();
    }

    @Override
    public WorkViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_previous_work, parent, false);
        return new WorkViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final WorkViewHolder holder, int position) {
        final HomeworkItem work = items.get(position);
        Context context = holder.itemView.getContext();
        boolean isTest = "Test".equalsIgnoreCase(work.getType());

        holder.txtTitle.setText(work.getTitle());
        holder.txtType.setText(TextUtils.isEmpty(work.getType()) ? "Homework" : work.getType());
        setLine(holder.txtDate, isTest ? "Test on: " : "Due on: ", formatDate(work.getDate(), isTest));
        setLine(holder.txtSubject, "Subject: ", work.getSubject());
        setLine(holder.txtTeacher, "Teacher: ", work.getTeacher());
        setLine(holder.txtClass, "Class: ", work.getClassName());

        holder.imgType.setImageResource(typeIcon(work));

        // The approval icons are those of the legend, which a parent (user type 2) never sees.
        if (SessionUtils.getUserType(context) != 2) {
            holder.imgApproval.setVisibility(View.VISIBLE);
            holder.imgApproval.setImageResource(approvalIcon(work.getApprovalStatus()));
        } else {
            holder.imgApproval.setVisibility(View.GONE);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(v, items.get(pos), pos);
                }
            }
        });
        holder.imgCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    saveToCalendar(v.getContext(), items.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /** The legend's type icon: tests in a teacher's previous works use the coloured test icon. */
    private static int typeIcon(HomeworkItem work) {
        if ("Test".equalsIgnoreCase(work.getType())) {
            return work.isPrevious() ? R.drawable.ic_test_color : R.drawable.ic_test;
        }
        if ("Assignment".equalsIgnoreCase(work.getType())) {
            return R.drawable.ic_assignment;
        }
        return R.drawable.ic_homework;
    }

    /** 0 pending, 1 approved, 2 not approved. */
    private static int approvalIcon(int status) {
        if (status == 1) {
            return R.drawable.ic_approved;
        }
        if (status == 2) {
            return R.drawable.ic_not_approved;
        }
        return R.drawable.ic_waiting;
    }

    /** Tests keep their time of day; other works show the date alone. */
    private static String formatDate(String date, boolean isTest) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        return DateUtils.convertDate(SERVER_DATE, date, isTest ? "MMM dd yyyy hh:mma" : "MMM dd, yyyy");
    }

    private static void setLine(TextView view, String label, String value) {
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(label + value);
        }
    }

    /**
     * Opens the calendar app with an event for the work: a test at its time (one hour), other
     * works as an all-day event on their date.
     */
    private static void saveToCalendar(Context context, HomeworkItem work) {
        long begin = DateUtils.toMillis(SERVER_DATE, work.getDate());
        if (begin == 0) {
            Toast.makeText(context, "This work has no date.", Toast.LENGTH_SHORT).show();
            return;
        }
        boolean isTest = "Test".equalsIgnoreCase(work.getType());
        String type = TextUtils.isEmpty(work.getType()) ? "Homework" : work.getType();
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, type + ": " + work.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, work.getDescription())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, begin + 60 * 60 * 1000L)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, !isTest);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No calendar app found.", Toast.LENGTH_SHORT).show();
        }
    }

    /** Holds the views of one work row. */
    static class WorkViewHolder extends RecyclerView.ViewHolder {
        final ImageView imgType;
        final ImageView imgApproval;
        final ImageView imgCalendar;
        final TextView txtTitle;
        final TextView txtType;
        final TextView txtDate;
        final TextView txtSubject;
        final TextView txtTeacher;
        final TextView txtClass;

        WorkViewHolder(View itemView) {
            super(itemView);
            imgType = itemView.findViewById(R.id.imgType);
            imgApproval = itemView.findViewById(R.id.imgApproval);
            imgCalendar = itemView.findViewById(R.id.imgCalendar);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtType = itemView.findViewById(R.id.txtType);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtSubject = itemView.findViewById(R.id.txtSubject);
            txtTeacher = itemView.findViewById(R.id.txtTeacher);
            txtClass = itemView.findViewById(R.id.txtClass);
        }
    }
}
