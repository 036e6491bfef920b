package com.ixbetro.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixbetro.R;
import com.ixbetro.model.CommentItem;
import com.ixbetro.utils.SessionUtils;

import java.util.ArrayList;

/**
 * The comments on a work or a notice: each row shows the author's photo and name, the date, the
 * text and the actions Reply, Edit and Delete, and under it the replies, read from the
 * comment's raw "Reply" JSON text, each with its author and the actions Edit and Delete.
 * Delete on a comment goes to onCommentAction; Reply and Edit on a comment and both reply
 * actions go to onSubCommentAction, a reply action with the reply's JSON object.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
    /** Accent colours of the replies under a comment, in turn. */
    private static final String[] REPLY_COLORS = {"#aa6eab", "#97afc3", "#FA8072", "#bcbc51"};

    private final Context context;
    private final CommentActionListener listener;
    private final ArrayList<CommentItem> items = new ArrayList<>();

    public interface CommentActionListener {
        void onCommentAction(View view, CommentItem comment, int position);

        /**
         * @param view      the tapped action
         * @param view2     the row the action belongs to: the reply's row, or the comment's row
         * @param repColor  the reply's accent colour ("" for a comment action)
         * @param repNumber the reply's number under its comment, from 1 ("" for a comment action)
         * @param reply     the reply ({@code SubId}, {@code SubCommentText}, {@code SubUserDetails});
         *                  null for a comment action
         */
        void onSubCommentAction(View view, CommentItem comment, int position, View view2, String repColor, String repNumber, JsonObject reply);
    }

    public CommentAdapter(Context context, CommentActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void clear() {
        items.clear();
    }

    /** Appends the comments after those already shown. */
    public void setItems(ArrayList<CommentItem> comments) {
        if (comments != null) {
            items.addAll(comments);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CommentItem comment = items.get(position);
        CommentItem.User user = comment.getUser();
        holder.txtName.setText(user != null ? user.getName() : "");
        holder.txtDate.setText(comment.getDate());
        holder.txtText.setText(comment.getText());
        loadPhoto(holder.imgUser, user != null ? user.getPhotoPath(context) : "");

        holder.layoutReplies.removeAllViews();
        JsonArray replies = parseReplies(comment.getReply());
        LayoutInflater inflater = LayoutInflater.from(context);
        for (int i = 0; i < replies.size(); i++) {
            if (!replies.get(i).isJsonObject()) {
                continue;
            }
            JsonObject reply = replies.get(i).getAsJsonObject();
            View row = inflater.inflate(R.layout.row_comment_reply, holder.layoutReplies, false);
            bindReply(holder, row, reply, i);
            holder.layoutReplies.addView(row);
        }
        holder.layoutReplies.setVisibility(holder.layoutReplies.getChildCount() > 0 ? View.VISIBLE : View.GONE);
    }

    private void bindReply(final ViewHolder holder, final View row, final JsonObject reply, int index) {
        final String color = REPLY_COLORS[index % REPLY_COLORS.length];
        final String number = String.valueOf(index + 1);
        String name = "";
        String photo = "";
        JsonElement details = reply.get("SubUserDetails");
        if (details != null && details.isJsonObject()) {
            name = text(details.getAsJsonObject(), "Name");
            photo = photoUrl(text(details.getAsJsonObject(), "PhotoPath"));
        }
        row.findViewById(R.id.viewReplyColor).setBackgroundColor(Color.parseColor(color));
        ((TextView) row.findViewById(R.id.txtReplyName)).setText(name);
        ((TextView) row.findViewById(R.id.txtReplyText)).setText(text(reply, "SubCommentText"));
        loadPhoto((ImageView) row.findViewById(R.id.imgReplyUser), photo);
        View.OnClickListener onReplyAction = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION || listener == null) {
                    return;
                }
                listener.onSubCommentAction(v, items.get(position), position, row, color, number, reply);
            }
        };
        row.findViewById(R.id.textEditCommentRep).setOnClickListener(onReplyAction);
        row.findViewById(R.id.textDeleteCommentRep).setOnClickListener(onReplyAction);
    }

    /** The replies of the raw "Reply" text; an empty array when there is none or it is not JSON. */
    private static JsonArray parseReplies(String replyText) {
        if (TextUtils.isEmpty(replyText)) {
            return new JsonArray();
        }
        try {
            JsonElement element = JsonParser.parseString(replyText);
            return element.isJsonArray() ? element.getAsJsonArray() : new JsonArray();
        } catch (RuntimeException e) {
            return new JsonArray();
        }
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    /** A bare photo file name lives under base URL + "Pics/" + school code; a full URL is kept. */
    private String photoUrl(String photoPath) {
        if (TextUtils.isEmpty(photoPath) || photoPath.startsWith("http://") || photoPath.startsWith("https://")) {
            return photoPath;
        }
        return SessionUtils.getBaseUrl(context) + "Pics/" + SessionUtils.getSchoolCode(context) + "/" + photoPath;
    }

    private void loadPhoto(ImageView view, String url) {
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).clear(view);
            view.setImageResource(R.drawable.person_image_empty);
        } else {
            Glide.with(context).load(url).placeholder(R.drawable.person_image_empty)
                    .error(R.drawable.person_image_empty).into(view);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView imgUser;
        final TextView txtName;
        final TextView txtDate;
        final TextView txtText;
        final LinearLayout layoutReplies;

        ViewHolder(View itemView) {
            super(itemView);
            imgUser = itemView.findViewById(R.id.imgCommentUser);
            txtName = itemView.findViewById(R.id.txtCommentName);
            txtDate = itemView.findViewById(R.id.txtCommentDate);
            txtText = itemView.findViewById(R.id.txtCommentText);
            layoutReplies = itemView.findViewById(R.id.layoutReplies);
            itemView.findViewById(R.id.textReplyComment).setOnClickListener(this);
            itemView.findViewById(R.id.textUpdateComment).setOnClickListener(this);
            itemView.findViewById(R.id.textDeleteComment).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION || listener == null) {
                return;
            }
            CommentItem comment = items.get(position);
            if (v.getId() == R.id.textDeleteComment) {
                listener.onCommentAction(v, comment, position);
            } else {
                listener.onSubCommentAction(v, comment, position, itemView, "", "", null);
            }
        }
    }
}
