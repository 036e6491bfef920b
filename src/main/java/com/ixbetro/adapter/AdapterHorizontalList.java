package com.ixbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.R;
import com.ixbetro.model.DayItem;
import com.ixbetro.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The 7-day strip above a timetable: one cell per day with its weekday and day of the month.
 * The cell whose day of the month equals the item's selected day of the month is marked; a tap
 * on a cell is handed to the listener with the cell's view, its day and its position.
 */
public class AdapterHorizontalList extends RecyclerView.Adapter<AdapterHorizontalList.DayHolder> {

    public interface DayClickListener {
        void onDayClick(View itemView, DayItem item, int position);
    }

    private final Context context;
    private final RecyclerView recyclerView;
    private final DayClickListener listener;
    private final List<DayItem> items = new ArrayList<>();

    public AdapterHorizontalList(Context context, RecyclerView recyclerView, DayClickListener listener) {
        this.context = context;
        this.recyclerView = recyclerView;
        this.listener = listener;
    }

    /** Replaces the days shown and scrolls the strip to the marked day. */
    public void setItems(List<DayItem> dayItems) {
        items.clear();
        items.addAll(dayItems);
        notifyDataSetChanged();
        for (int i = 0; i < items.size(); i++) {
            if (isSelected(items.get(i))) {
                recyclerView.scrollToPosition(i);
                break;
            }
        }
    }

    private static boolean isSelected(DayItem item) {
        return item.dayOfMonth != null && item.dayOfMonth.equals(item.selectedDayOfMonth);
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_timetable_day, parent, false);
        // Seven cells share the strip's width when it is known.
        int width = recyclerView.getWidth();
        if (width > 0) {
            view.getLayoutParams().width = width / 7;
        }
        return new DayHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final DayHolder holder, int position) {
        final DayItem item = items.get(position);
        holder.txtDate.setText(item.dayName + "\n" + item.dayOfMonth);
        if (isSelected(item)) {
            holder.txtDate.setTextColor(AppUtils.getColor(context, android.R.color.white));
            holder.txtDate.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));
        } else {
            holder.txtDate.setTextColor(AppUtils.getColor(context, R.color.theme_primary));
            holder.txtDate.setBackgroundColor(AppUtils.getColor(context, android.R.color.transparent));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos != RecyclerView.NO_POSITION) {
                    listener.onDayClick(holder.itemView, items.get(pos), pos);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView txtDate;

        DayHolder(View itemView) {
            super(itemView);
            txtDate = itemView.findViewById(R.id.txtDate);
        }
    }
}
