/*
 * Lists one day's timetable entries for a class. clearItems and addItems change the list without
 * notifying the RecyclerView, so a change appears only after the caller notifies the adapter. The
 * row and three of its buttons share one click listener that reports the row position. The dot
 * button builds a popup whose item ids replace that position in the same callback, so the listener
 * has to tell the two cases apart by the view it receives.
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
 * A class's periods of one day: time, subject, teacher and class per row. Taps are handed to the
 * listener with the tapped view: btn_syllabus, btn_homework, img_category and the row itself with
 * the row position; btn_dot opens a menu and carries the chosen entry (1 Notice, 2 Gallery,
 * 3 Diary, 4 Attendance, 5 Warning Card, 6 Leave, 7 Performance, 8 Appreciation Card).
 */
public class AdminTecherTimeTableAdapter extends RecyclerView.Adapter<AdminTecherTimeTableAdapter.EntryHolder> {

    /**
     * The position argument is either the row's adapter position or a popup item id, depending on
     * which view was tapped.
     */
    public interface ItemClickListener {
        void onItemClick(View v, TimetableEntry entry, int position);
    }

    /**
     * The title at index i becomes menu item id i + 1, shown in order i.
     */
    private static final String[] DOT_TITLES = {"Notice", "Gallery", "Diary", "Attendance",
            "Warning Card", "Leave", "Performance", "Appreciation Card"};

    private final ItemClickListener listener;
    private final ArrayList<TimetableEntry> items = new ArrayList<>();

    public AdminTecherTimeTableAdapter(ItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * No notify is issued here or in addItems.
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
        return new EntryHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_class_timetable_entry, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final EntryHolder holder, int position) {
        final TimetableEntry entry = items.get(position);
        holder.txtTime.setText(entry.getTimeSlot());
        holder.txtSubject.setText(entry.getSubjectName());
        holder.txtTeacher.setText(entry.getTeacherName());
        holder.txtClass.setText(entry.getClassName());

        // The listener reads the position at tap time, because the position bound here can be
        // stale once rows move; NO_POSITION means the row is being removed or is not yet laid out.
        View.OnClickListener rowClick = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onItemClick(v, items.get(pos), pos);
                }
            }
        };
        holder.itemView.setOnClickListener(rowClick);
        // These buttons are looked up again on every bind, and each bind replaces the previous
        // listener.
        holder.itemView.findViewById(R.id.btn_syllabus).setOnClickListener(rowClick);
        holder.itemView.findViewById(R.id.btn_homework).setOnClickListener(rowClick);
        holder.itemView.findViewById(R.id.img_category).setOnClickListener(rowClick);

        holder.itemView.findViewById(R.id.btn_dot).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // A new popup is built on each tap, so the titles are added once per showing.
                PopupMenu popup = new PopupMenu(v.getContext(), v);
                for (int i = 0; i < DOT_TITLES.length; i++) {
                    popup.getMenu().add(0, i + 1, i, DOT_TITLES[i]);
                }
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The position is read again when an entry is chosen, since the row may
                        // have left the list while the menu was open; in that case no callback is
                        // made but the choice is still consumed.
                        int pos = holder.getAdapterPosition();
                        if (pos != RecyclerView.NO_POSITION) {
                            // The item id takes the place of the position, so choosing the third
                            // title reaches the listener as 3 whatever the row's place in the
                            // list.
                            listener.onItemClick(v, items.get(pos), item.getItemId());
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
        final TextView txtSubject;
        final TextView txtTeacher;
        final TextView txtClass;

        /**
         * The four text views are looked up once per holder and reused on every bind.
         */
        EntryHolder(View itemView) {
            super(itemView);
            txtTime = itemView.findViewById(R.id.txtTimeSlot);
            txtSubject = itemView.findViewById(R.id.txtSubjectName);
            txtTeacher = itemView.findViewById(R.id.txtTeacherName);
            txtClass = itemView.findViewById(R.id.txtClassName);
        }
    }
}
