package com.ixbetro.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.R;
import com.ixbetro.model.Student;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The students a card can be issued to: a tick box per student, the name and roll number, and the
 * student's card count on a coloured badge (layoutWCardColor). In admin warning mode the badge
 * colour rises with the count (grey, yellow, orange, red from three cards); otherwise it is the
 * theme colour. Ticks are kept here, so they survive scrolling.
 */
public class StudentWarningListAdapter extends RecyclerView.Adapter<StudentWarningListAdapter.ViewHolder> {

    public interface OnStudentActionListener {
        void onItemClick(View v, Student s);
    }

    private final boolean adminWarningMode;
    private final OnStudentActionListener listener;
    private final ArrayList<Student> items = new ArrayList<>();
    private final Set<Student> selected = new HashSet<>();

    public StudentWarningListAdapter(boolean adminWarningMode, OnStudentActionListener listener) {
        this.adminWarningMode = adminWarningMode;
        this.listener = listener;
    }

    /** Shows these students in place of the current ones; ticks of students still listed stay. */
    public void setItems(ArrayList<Student> students) {
        items.clear();
        if (students != null) {
            items.addAll(students);
        }
        selected.retainAll(items);
        notifyDataSetChanged();
    }

    /** Unticks every student; the rows show it after refresh(). */
    public void clearSelection() {
        selected.clear();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_student_warning, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Student student = items.get(position);
        holder.txtName.setText(student.getName());
        holder.txtRollNo.setText("Roll No: " + student.getRollNo());
        holder.checkStudent.setChecked(selected.contains(student));
        holder.txtCardCount.setText(String.valueOf(student.getCardCount()));
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        badge.setColor(badgeColor(holder.itemView, student.getCardCount()));
        holder.layoutWCardColor.setBackground(badge);
    }

    private int badgeColor(View view, int count) {
        if (!adminWarningMode) {
            return ContextCompat.getColor(view.getContext(), R.color.theme_primary);
        }
        if (count <= 0) {
            return Color.parseColor("#9E9E9E");
        } else if (count == 1) {
            return Color.parseColor("#FBC02D");
        } else if (count == 2) {
            return Color.parseColor("#F57C00");
        }
        return Color.parseColor("#D32F2F");
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final CheckBox checkStudent;
        final TextView txtName;
        final TextView txtRollNo;
        final View layoutWCardColor;
        final TextView txtCardCount;

        ViewHolder(View itemView) {
            super(itemView);
            checkStudent = itemView.findViewById(R.id.checkStudent);
            txtName = itemView.findViewById(R.id.txtStudentName);
            txtRollNo = itemView.findViewById(R.id.txtRollNo);
            layoutWCardColor = itemView.findViewById(R.id.layoutWCardColor);
            txtCardCount = itemView.findViewById(R.id.txtCardCount);
            itemView.setOnClickListener(this);
            checkStudent.setOnClickListener(this);
            layoutWCardColor.setOnClickListener(this);
        }

        /** A tap on the tick box has already toggled it: the selection follows before the listener runs. */
        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            Student student = items.get(position);
            if (view == checkStudent) {
                if (checkStudent.isChecked()) {
                    selected.add(student);
                } else {
                    selected.remove(student);
                }
            }
            listener.onItemClick(view, student);
        }
    }
}
