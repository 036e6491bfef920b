/*
 * Shows a class's students in rows of row_all_student. addAll appends and clear empties the list,
 * and both notify the RecyclerView. Each ViewHolder registers itself once, at creation, as the
 * click listener of the row, the phone icon and three buttons. It finds the student from the
 * adapter position at tap time, while btn_dot opens a popup built from R.array.student_options
 * instead. Photos pass through photoUrl, which turns a bare file name into a server path from the
 * session's base URL and school code, and are loaded by Glide.
 */
package com.ixbetro.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixbetro.R;
import com.ixbetro.model.Student;
import com.ixbetro.utils.SessionUtils;

import java.util.ArrayList;

/**
 * The students of a class: photo, name and roll number, with attendance, homework, notice and call
 * buttons and an overflow menu. Every tap goes to the listener with the tapped view; for btn_dot
 * the position is the chosen overflow entry (1-7, R.array.student_options), otherwise the row's
 * adapter position.
 */
public class AllStudentAdapterNew extends RecyclerView.Adapter<AllStudentAdapterNew.ViewHolder> {

    /**
     * The third argument is a row position for most views but an overflow item id when the view is
     * btn_dot.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, Student item, int pos);
    }

    private final OnItemClickListener listener;
    private final ArrayList<Student> items = new ArrayList<>();

    public AllStudentAdapterNew(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * A null list appends nothing, but the adapter still notifies.
     */
    public void addAll(ArrayList<Student> students) {
        if (students != null) {
            items.addAll(students);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_all_student, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Student student = items.get(position);
        Context context = holder.itemView.getContext();
        holder.txtName.setText(student.getName());
        holder.txtRollNo.setText("Roll No: " + student.getRollNo());
        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without a number
        // line up; an invisible view also takes no taps.
        holder.imgPhone.setVisibility(TextUtils.isEmpty(student.getContactNo()) ? View.INVISIBLE : View.VISIBLE);
        String photo = photoUrl(context, student.getPhoto());
        // An empty path sets the placeholder directly instead of starting a Glide load.
        if (photo.isEmpty()) {
            holder.imgStudent.setImageResource(R.drawable.person_image_empty);
        } else {
            // The placeholder shows while the photo is loading.
            Glide.with(context).load(photo).placeholder(R.drawable.person_image_empty).into(holder.imgStudent);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * A bare photo name lives under base URL + "Pics/" + school code; a full URL is kept; empty
     * when the student has no photo.
     */
    private static String photoUrl(Context context, String photo) {
        // With base URL B and school code C, the file "a.jpg" becomes B + "Pics/C/a.jpg"; an http
        // or https value passes through unchanged.
        if (TextUtils.isEmpty(photo)) {
            return "";
        }
        if (photo.startsWith("http://") || photo.startsWith("https://")) {
            return photo;
        }
        return SessionUtils.getBaseUrl(context) + "Pics/" + SessionUtils.getSchoolCode(context) + "/" + photo;
    }

    /**
     * Non-static so that it can read the adapter's items and listener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imgStudent;
        final TextView txtName;
        final TextView txtRollNo;
        final ImageView imgPhone;
        final View btnDot;

        ViewHolder(View itemView) {
            super(itemView);
            imgStudent = itemView.findViewById(R.id.imgStudent);
            txtName = itemView.findViewById(R.id.txtStudentName);
            txtRollNo = itemView.findViewById(R.id.txtRollNo);
            imgPhone = itemView.findViewById(R.id.imgPhone);
            btnDot = itemView.findViewById(R.id.btn_dot);
            // Listeners are attached once per holder rather than per bind, because onClick looks
            // up the position when the tap happens.
            itemView.setOnClickListener(this);
            imgPhone.setOnClickListener(this);
            itemView.findViewById(R.id.btn_attandance).setOnClickListener(this);
            itemView.findViewById(R.id.btn_homework).setOnClickListener(this);
            itemView.findViewById(R.id.btn_notice).setOnClickListener(this);
            btnDot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showOptions(view);
                }
            });
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A holder with no adapter position (being removed or not laid out) reports nothing.
            if (position != RecyclerView.NO_POSITION) {
                listener.onItemClick(view, items.get(position), position);
            }
        }

        /** The overflow menu; the chosen entry's number (1-7) goes to the listener as the position. */
        private void showOptions(final View anchor) {
            // The student is fixed when the menu opens, so a later choice reports that student
            // even if the list changes in between.
            final int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            final Student student = items.get(position);
            PopupMenu popup = new PopupMenu(anchor.getContext(), anchor);
            String[] options = anchor.getContext().getResources().getStringArray(R.array.student_options);
            for (int i = 0; i < options.length; i++) {
                // Item id and order both start at 1, so the first string of student_options
                // arrives as 1.
                popup.getMenu().add(Menu.NONE, i + 1, i + 1, options[i]);
            }
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem menuItem) {
                    // The chosen item id goes into the pos argument in place of a row position.
                    listener.onItemClick(anchor, student, menuItem.getItemId());
                    return true;
                }
            });
            popup.show();
        }
    }
}
