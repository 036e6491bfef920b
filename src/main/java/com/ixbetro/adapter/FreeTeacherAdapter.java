/*
 * Shows FreeTeacher records in rows inflated from row_free_teacher, each with the teacher's name
 * and a "Free periods: " line. Callers fill the adapter-owned list through clear and addAll, and
 * only addAll calls notifyDataSetChanged. Each bind installs a new click listener that captures
 * that row's item.
 */
package com.ixbetro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.R;
import com.ixbetro.model.FreeTeacher;

import java.util.ArrayList;

/**
 * The teachers free on a weekday: one row per teacher with the name and the free periods; a row
 * tap is handed to the listener.
 */
public class FreeTeacherAdapter extends RecyclerView.Adapter<FreeTeacherAdapter.TeacherHolder> {

    public interface OnTeacherClickListener {
        void onTeacherClick(View view, FreeTeacher item);
    }

    private final OnTeacherClickListener listener;
    /**
     * The list is owned by the adapter: addAll copies the given teachers into it instead of
     * keeping the caller's list.
     */
    private final ArrayList<FreeTeacher> items = new ArrayList<>();

    public FreeTeacherAdapter(OnTeacherClickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        items.clear();
    }

    /** Appends the teachers and redraws the list. */
    public void addAll(ArrayList<FreeTeacher> teachers) {
        // Appends after the existing rows, so call clear first to replace them. A null argument
        // throws NullPointerException from ArrayList.addAll.
        items.addAll(teachers);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public TeacherHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new TeacherHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_free_teacher, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull final TeacherHolder holder, int position) {
        final FreeTeacher item = items.get(position);
        holder.txtName.setText(item.getTeacherName());
        // A null free-periods value leaves the bare label "Free periods: " instead of the text
        // "null".
        holder.txtPeriods.setText("Free periods: " + (item.getFreePeriods() == null ? "" : item.getFreePeriods()));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the item captured at bind time; the position is not looked up again at
                // tap time.
                listener.onTeacherClick(v, item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The class is static because it holds only the two text views and reads no adapter state.
     */
    static class TeacherHolder extends RecyclerView.ViewHolder {
        final TextView txtName;
        final TextView txtPeriods;

        TeacherHolder(View itemView) {
            super(itemView);
            txtName = itemView.findViewById(R.id.txtTeacherName);
            txtPeriods = itemView.findViewById(R.id.txtFreePeriods);
        }
    }
}
