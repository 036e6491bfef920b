package com.ixbetro.adapter;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.R;
import com.ixbetro.model.NotificationItem;
import com.ixbetro.utils.DateUtils;

import java.util.ArrayList;

/**
 * The notification list: one row per notification with its title, text and date; unread ones
 * are bold and carry a dot. A tap on a row reports the item, its position and its read state.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.ViewHolder> {
    private final ArrayList<NotificationItem> items = new ArrayList<>();
    private final OnItemClickListener listener;

    public interface OnItemClickListener {
        /**
         * @param actionId the tapped row's position
         * @param isDone   whether the item was already read when tapped
         */
        void onItemClick(View view, NotificationItem item, int actionId, boolean isDone);
    }

    public NotificationAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /** Appends a page of notifications after the ones already shown. */
    public void addItems(ArrayList<NotificationItem> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
    }

    /** Replaces the shown notification that has the same id as the given one. */
    public void updateItem(NotificationItem item) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) == item || items.get(i).getId() == item.getId()) {
                items.set(i, item);
                return;
            }
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notification, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        NotificationItem item = items.get(position);
        holder.txtTitle.setText(item.getTitle());
        holder.txtMessage.setText(item.getMessage());
        holder.txtMessage.setVisibility(TextUtils.isEmpty(item.getMessage()) ? View.GONE : View.VISIBLE);
        String date = item.getDate() == null ? "" : item.getDate().replaceAll("\\s+", " ");
        holder.txtDate.setText(DateUtils.convertDate("MMM dd yyyy hh:mma", date, "MMM dd, yyyy  hh:mmaa"));
        holder.txtTitle.setTypeface(null, item.isRead() ? Typeface.NORMAL : Typeface.BOLD);
        holder.viewUnread.setVisibility(item.isRead() ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final TextView txtTitle;
        final TextView txtMessage;
        final TextView txtDate;
        final View viewUnread;

        ViewHolder(View itemView) {
            super(itemView);
            txtTitle = itemView.findViewById(R.id.txtNotificationTitle);
            txtMessage = itemView.findViewById(R.id.txtNotificationMessage);
            txtDate = itemView.findViewById(R.id.txtNotificationDate);
            viewUnread = itemView.findViewById(R.id.viewUnread);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            NotificationItem item = items.get(position);
            listener.onItemClick(v, item, position, item.isRead());
        }
    }
}
