/*
 * Binds Comment records into chat rows and picks one of two layouts from each comment's own view
 * type. getItemViewType, onCreateViewHolder and the holder's saved viewType therefore agree on
 * which layout a holder has. addItems, clearItems and removeItem change the list without notifying
 * the RecyclerView, so the caller must do that. Binding sets the text, a reformatted date and the
 * sender name where the layout has one. On others' rows, the delete view's visibility depends on
 * the user type that SessionUtils reads through the stored context.
 */
package com.ixbetro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixbetro.R;
import com.ixbetro.model.Comment;
import com.ixbetro.utils.DateUtils;
import com.ixbetro.utils.SessionUtils;

import java.util.ArrayList;

/**
 * The parent-note chat: messages the signed-in user wrote (view type 1) as bubbles on the right
 * with a delete icon, the others' (view type 2) on the left with the sender's name. An admin
 * (user type 1) may delete any message, so the others' bubbles show the icon for admins only.
 * A tap on `delete` reports the message and its position.
 */
public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {
    /**
     * These are the values of Comment.getViewType. Only 1 marks the signed-in user's message; any
     * other value is handled as VIEW_TYPE_OTHER.
     */
    public static final int VIEW_TYPE_OWN = 1;
    public static final int VIEW_TYPE_OTHER = 2;

    /**
     * Used only in onBindViewHolder, to read the user type for others' rows.
     */
    private final Context context;
    private final MessageActionListener listener;
    private final ArrayList<Comment> items = new ArrayList<>();

    public interface MessageActionListener {
        void onAction(View view, Comment comment, int position);
    }

    public MessageAdapter(Context context, MessageActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void addItems(ArrayList<Comment> comments) {
        if (comments != null) {
            // A null page is ignored instead of throwing.
            items.addAll(comments);
        }
    }

    public void clearItems() {
        items.clear();
    }

    public void removeItem(Comment comment) {
        // Removes the first element equal to the comment under equals, which means identity unless
        // Comment overrides it. If no element matches, nothing changes.
        items.remove(comment);
    }

    @Override
    public int getItemViewType(int position) {
        // Folding every other value into VIEW_TYPE_OTHER means only the two row layouts are ever
        // inflated.
        return items.get(position).getViewType() == VIEW_TYPE_OWN ? VIEW_TYPE_OWN : VIEW_TYPE_OTHER;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        int layout = viewType == VIEW_TYPE_OWN ? R.layout.row_message_own : R.layout.row_message_other;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Comment comment = items.get(position);
        holder.txtMessage.setText(comment.getText());
        // A null date becomes "" before conversion. Runs of whitespace collapse to a single space
        // so the text fits the single-spaced input pattern; for example, a double space between
        // the year and the time becomes one.
        String date = comment.getDate() == null ? "" : comment.getDate().replaceAll("\\s+", " ");
        holder.txtDate.setText(DateUtils.convertDate("MMM dd yyyy hh:mma", date, "MMM dd, yyyy  hh:mmaa"));
        // findViewById returns null when the inflated layout has no txtMessageSender view, and
        // this check allows for that.
        if (holder.txtSender != null) {
            holder.txtSender.setText(comment.getCreatedBy());
        }
        // Visibility is set on every bind because holders are recycled between messages of the
        // same view type. Own rows keep whatever the layout sets.
        if (holder.viewType == VIEW_TYPE_OTHER) {
            holder.delete.setVisibility(SessionUtils.getUserType(context) == 1 ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final int viewType;
        final TextView txtMessage;
        final TextView txtDate;
        final TextView txtSender;
        final View delete;

        ViewHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            txtMessage = itemView.findViewById(R.id.txtMessage);
            txtDate = itemView.findViewById(R.id.txtMessageDate);
            txtSender = itemView.findViewById(R.id.txtMessageSender);
            delete = itemView.findViewById(R.id.delete);
            // delete is used without a null check, so both row layouts must contain a view with
            // that id.
            delete.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Reading the position at tap time keeps the reported index and comment in step with
            // items after earlier rows are removed. NO_POSITION or a missing listener drops the
            // tap.
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            listener.onAction(v, items.get(position), position);
        }
    }
}
