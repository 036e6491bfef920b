package com.ixbetro.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.R;
import com.ixbetro.model.DashboardItem;

import java.util.ArrayList;

/**
 * The dashboard's row of sub-module tiles (three to a row): icon, title and badge; a tap on a tile
 * reports it.
 */
public class DashboardSubAdapter extends RecyclerView.Adapter<DashboardSubAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, DashboardItem item);
    }

    private final OnItemClickListener listener;
    private ArrayList<DashboardItem> items = new ArrayList<>();

    public DashboardSubAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<DashboardItem> items) {
        this.items = items != null ? items : new ArrayList<DashboardItem>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_sub, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DashboardItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        TileBadge.show(holder.badge, item.getBadgeCount());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView title;
        final TextView badge;

        ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgTileIcon);
            title = itemView.findViewById(R.id.txtTileTitle);
            badge = itemView.findViewById(R.id.txtTileBadge);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(v, items.get(position));
                    }
                }
            });
        }
    }
}
