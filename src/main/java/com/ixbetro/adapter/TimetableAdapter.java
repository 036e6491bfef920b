/*
 * Binds each timetable entry to a row and routes every tap back through one listener. Plain taps
 * on the row's buttons and on img_menu report the row's current position. img_dot builds a new
 * popup on each tap and reports the chosen entry's id in that same integer slot. The caller fills
 * the item list through clearItems and addItems, and must notify the adapter itself.
 */
package com.ixbetro.adapter;

import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.R;
import com.ixbetro.model.TimetableEntry;

import java.util.ArrayList;

/**
 * A teacher's periods of one day: time, class and subject per row. Taps on the row's views are
 * handed to the listener with the tapped view; img_menu carries the row position, img_dot opens
 * a menu and carries the chosen entry (1 Syllabus, 2 Notice, 3 Diary, 5 Warning Card,
 * 6 Performance, 7 Appreciation Card).
 */
public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.EntryHolder> {

    public interface OnItemActionListener {
        /**
         * The third argument depends on the view: a row position for the buttons and img_menu, or
         * a menu id from DOT_IDS for img_dot, so a listener must check the view's id before
         * reading it.
         */
        void onItemAction(View view, TimetableEntry entry, int position);
    }

    /**
     * Read by the same index as DOT_TITLES, so both arrays must keep the same length and order;
     * the id is what reaches the listener, while the index sets the order in the menu.
     */
    private static final int[] DOT_IDS = {1, 2, 3, 5, 6, 7};
    private static final String[] DOT_TITLES = {"Syllabus", "Notice", "Diary", "Warning Card",
            "Performance", "Appreciation Card"};

    private final OnItemActionListener listener;
    private final ArrayList<TimetableEntry> items = new ArrayList<>();

    public TimetableAdapter(OnItemActionListener listener) {
        this.listener = listener;
    }

    /**
     * Neither this nor addItems calls notifyDataSetChanged, so the rows change only once the
     * caller notifies; addItems with a null list throws from addAll.
     */
    public void clearItems() {
        items.clear();
    }

    public void addItems(ArrayList<TimetableEntry> entries) {
        items.addAll(entries);
    }

    @NonNull
    @Override
    public EntryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new EntryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_timetable_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final EntryHolder holder, int position) {
        final TimetableEntry entry = items.get(position);
        holder.txtTime.setText(entry.getTimeSlot());
        holder.txtClass.setText(entry.getClassName());
        holder.txtSubject.setText(entry.getSubjectName());

        View.OnClickListener rowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time, not taken from bind, because rows can shift
                // after binding; NO_POSITION means the holder no longer stands for a row, and the
                // tap is dropped.
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onItemAction(v, items.get(pos), pos);
                }
            }
        };
        // These listeners are set again on every bind and the views are looked up each time,
        // because EntryHolder caches only the three text views.
        holder.itemView.findViewById(R.id.btn_attendance).setOnClickListener(rowClick);
        holder.itemView.findViewById(R.id.btn_homework).setOnClickListener(rowClick);
        holder.itemView.findViewById(R.id.btn_notice).setOnClickListener(rowClick);
        holder.itemView.findViewById(R.id.btn_syllabus).setOnClickListener(rowClick);
        holder.itemView.findViewById(R.id.img_menu).setOnClickListener(rowClick);

        holder.itemView.findViewById(R.id.img_dot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                for (int i = 0; i < DOT_IDS.length; i++) {
                    popup.getMenu().add(0, DOT_IDS[i], i, DOT_TITLES[i]);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            listener.onItemAction(v, items.get(pos), item.getItemId());
                        }
                        return true;
                    }
                });
                popup.show();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class EntryHolder extends RecyclerView.ViewHolder {
        final TextView txtTime;
        final TextView txtClass;
        final TextView txtSubject;

        EntryHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTimeSlot);
            txtClass = itemView.findViewById(R.id.txtClassName);
            txtSubject = itemView.findViewById(R.id.txtSubjectName);
        }
    }
}
