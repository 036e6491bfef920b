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
 * The small tiles of one dashboard section (main modules, analysis, generals, cards): icon, title
 * and badge. A tap reports the tile's whole cell, the view with id layoutMain.
 */
public class DashboardSectionAdapter extends RecyclerView.Adapter<DashboardSectionAdapter.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(View view, DashboardItem item);
    }

    private final OnItemClickListener listener;
    private ArrayList<DashboardItem> items = new ArrayList<>();

    public DashboardSectionAdapter(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void setItems(ArrayList<DashboardItem> items) {
        this.items = items != null ? items : new ArrayList<DashboardItem>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_dashboard_section, parent, false);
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
        final View layoutMain;
        final ImageView icon;
        final TextView title;
        final TextView badge;

        ViewHolder(View itemView) {
            super(itemView);
            layoutMain = itemView.findViewById(R.id.layoutMain);
            icon = itemView.findViewById(R.id.imgTileIcon);
            title = itemView.findViewById(R.id.txtTileTitle);
            badge = itemView.findViewById(R.id.txtTileBadge);
            layoutMain.setOnClickListener(new View.OnClickListener() {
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
