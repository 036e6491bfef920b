/*
 * Binds NoticeDetails into rows from row_previous_notice and turns optional fields into labelled
 * lines that are hidden when empty. The server's "MM/dd/yyyy" date passes through DateUtils twice:
 * convertDate produces the shown line and toMillis produces the calendar start time. Each bind
 * attaches two click handlers, both of which read the holder's current adapter position at tap
 * time. The row handler calls the listener. The calendar handler builds an insert intent inside
 * the adapter and reports failures with a Toast through the stored context.
 */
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
import com.ixbetro.model.NoticeDetails;
import com.ixbetro.utils.DateUtils;

import java.util.ArrayList;

/**
 * Rows of notices: title, date, notice type and for whom it is, and the start of its text. A
 * tap on a row goes to the listener; the calendar icon saves the notice's date to the device
 * calendar (the "Save to Calender" entry of the lists' legend).
 */
public class PreviousNoticeAdapter extends RecyclerView.Adapter<PreviousNoticeAdapter.NoticeViewHolder> {
    /**
     * Both display formatting and the calendar start time parse with this one pattern, so they
     * read the same date the same way.
     */
    private static final String SERVER_DATE = "MM/dd/yyyy";

    /**
     * Used to start the calendar activity and to show its Toasts.
     */
    private final Context context;
    private final NoticeClickListener listener;
    private final ArrayList<NoticeDetails> notices = new ArrayList<>();

    /** Receives a tap on a row with its notice and position. */
    public interface NoticeClickListener {
        void onItemClick(View view, NoticeDetails noticeDetails, int position);
    }

    public PreviousNoticeAdapter(Context context, NoticeClickListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Appends a page of notices; the caller calls notifyDataSetChanged. */
    public void addNotices(ArrayList<NoticeDetails> items) {
        // A null list throws NullPointerException from ArrayList.addAll.
        notices.addAll(items);
    }

    /** Empties the list; the caller calls notifyDataSetChanged. */
    public void clearNotices() {
        notices.clear();
    }

    @Override
    public NoticeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_previous_notice, parent, false);
        return new NoticeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NoticeViewHolder holder, int position) {
        NoticeDetails notice = notices.get(position);
        holder.txtTitle.setText(notice.getTitle());

        // formatDate returns null for a missing date, and setLine then hides the date line.
        String date = formatDate(notice.getDate());
        setLine(holder.txtDate, "Date: ", date);

        // For example, type "Exam" with for "Class 5" gives "Exam - For: Class 5". Type alone
        // gives "Exam", and for alone gives "For: Class 5". With neither, the text stays empty and
        // setLine hides the line.
        StringBuilder kind = new StringBuilder();
        if (!TextUtils.isEmpty(notice.getNoticeType())) {
            kind.append(notice.getNoticeType());
        }
        if (!TextUtils.isEmpty(notice.getEntityFor())) {
            if (kind.length() > 0) {
                kind.append(" - ");
            }
            kind.append("For: ").append(notice.getEntityFor());
        }
        // With an empty label, the kind and content lines show their text bare.
        setLine(holder.txtNoticeFor, "", kind.toString());
        setLine(holder.txtContent, "", notice.getDescription());

        // Each bind replaces the previous listeners. The handlers read the position at tap time,
        // so a recycled holder reports the notice it shows now.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION && listener != null) {
                    listener.onItemClick(v, notices.get(pos), pos);
                }
            }
        });
        holder.imgCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                // There is no listener check here because the calendar action is handled inside
                // the adapter itself.
                if (pos != RecyclerView.NO_POSITION) {
                    saveToCalendar(notices.get(pos));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return notices.size();
    }

    /** The server's "MM/dd/yyyy" date (which may carry quotes) as "MMM dd, yyyy". */
    private static String formatDate(String date) {
        if (TextUtils.isEmpty(date)) {
            return null;
        }
        // Quote characters are stripped before parsing, so a value wrapped in quotes still matches
        // SERVER_DATE.
        return DateUtils.convertDate(SERVER_DATE, date.replace("\"", ""), "MMM dd, yyyy");
    }

    private static void setLine(TextView view, String label, String value) {
        // TextUtils.isEmpty treats null and "" alike. VISIBLE is set again on the other branch
        // because a recycled row may have hidden the view.
        if (TextUtils.isEmpty(value)) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
            view.setText(label + value);
        }
    }

    /** Opens the calendar app with an all-day event on the notice's date. */
    private void saveToCalendar(NoticeDetails notice) {
        // 0 stands for no usable date. A null date maps to 0 here, and a 0 from toMillis is
        // treated the same way, so one Toast covers both cases.
        long begin = notice.getDate() == null ? 0 : DateUtils.toMillis(SERVER_DATE, notice.getDate().replace("\"", ""));
        if (begin == 0) {
            Toast.makeText(context, "This notice has no date.", Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_INSERT on Events.CONTENT_URI opens the calendar app's new-event screen prefilled
        // with these extras, and the user saves the event there.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, notice.getTitle())
                .putExtra(CalendarContract.Events.DESCRIPTION, notice.getDescription())
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, begin)
                .putExtra(CalendarContract.EXTRA_EVENT_ALL_DAY, true);
        // startActivity throws ActivityNotFoundException when no app handles calendar inserts; the
        // catch turns that into a Toast.
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No calendar app found.", Toast.LENGTH_SHORT).show();
        }
    }

    /** Holds the views of one notice row. */
    static class NoticeViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTitle;
        final TextView txtDate;
        final TextView txtNoticeFor;
        final TextView txtContent;
        final ImageView imgCalendar;

        /**
         * All five views are used without null checks, so row_previous_notice must define each of
         * these ids.
         */
        NoticeViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtTitle);
            txtDate = itemView.findViewById(R.id.txtDate);
            txtNoticeFor = itemView.findViewById(R.id.txtNoticeFor);
            txtContent = itemView.findViewById(R.id.txtContent);
            imgCalendar = itemView.findViewById(R.id.imgCalendar);
        }
    }
}
