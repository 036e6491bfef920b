/*
 * Binds a list of DashboardItem tiles into RecyclerView cells inflated from one layout resource,
 * which is fixed at construction so that subclasses reuse the same binding with other cell
 * layouts. setItems replaces the backing list. onBindViewHolder fills the icon, title and badge of
 * the holder at a position. Each holder's click handler looks up its adapter position at tap time
 * and passes the item at that position to the listener.
 */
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
 * The dashboard's large tiles (transport, accounts and events users): icon, title and a badge
 * with the count of new items; a tap on a tile reports it.
 */
public class DashboardAdapter extends RecyclerView.Adapter<DashboardAdapter.ViewHolder> {

    /**
     * Receives the tapped cell view and the item at the cell's position when it was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, DashboardItem item);
    }

    private final OnItemClickListener listener;
    /**
     * The layout is inflated for every cell. The holder uses its icon, title and badge views
     * without null checks, so any layout passed here must define all three ids.
     */
    private final int layout;
    /**
     * Starts empty so that getItemCount returns 0 before setItems is called.
     */
    private ArrayList<DashboardItem> items = new ArrayList<>();

    public DashboardAdapter(OnItemClickListener listener) {
        this(listener, R.layout.item_dashboard);
    }

    /** The same tiles in another cell layout (icon imgTileIcon, title txtTileTitle, badge txtTileBadge). */
    protected DashboardAdapter(OnItemClickListener listener, int layout) {
        this.listener = listener;
        this.layout = layout;
    }

    public void setItems(ArrayList<DashboardItem> items) {
        // A null argument becomes an empty list, so getItemCount and onBindViewHolder never
        // dereference null. The caller's list is kept by reference, so later changes to it show
        // through.
        this.items = items != null ? items : new ArrayList<DashboardItem>();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the cell itself; parent only
        // supplies the layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DashboardItem item = items.get(position);
        holder.icon.setImageResource(item.getIconRes());
        holder.title.setText(item.getTitle());
        // The badge is hidden at 0 and shows the count up to 9, "9+" above.
        int count = item.getBadgeCount();
        holder.badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // For example, a count of 12 shows "9+" and a count of 3 shows "3". At 0 the text still
        // becomes "0", but the view is gone.
        holder.badge.setText(count > 9 ? "9+" : String.valueOf(count));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The class is not static because its click handler reads the adapter's listener and items
     * fields.
     */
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
                    // The position is read at tap time rather than captured at bind, so the
                    // reported item matches the cell's current place in the list. NO_POSITION,
                    // which occurs while the holder is being removed or a layout pass is pending,
                    // drops the tap.
                    int position = getAdapterPosition();
                    if (position != RecyclerView.NO_POSITION && listener != null) {
                        listener.onItemClick(v, items.get(position));
                    }
                }
            });
        }
    }
}
