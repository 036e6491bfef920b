package com.ixbetro.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.ixbetro.utils.SessionUtils;

/**
 * One comment on a work or a notice: its id, text, date, author and the replies to it, kept as
 * the raw JSON array text of the server's "Reply" list.
 */
public class CommentItem {
    @SerializedName("CommentId")
    private String id;
    @SerializedName("CommentText")
    private String text;
    @SerializedName("CreatedDate")
    private String date;
    @SerializedName("UserDetails")
    private User user;

    private String reply;

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public User getUser() {
        return user;
    }

    /**
     * The author of a comment: name and photo.
     */
    public static class User {
        @SerializedName("Name")
        private String name;
        @SerializedName("PhotoPath")
        private String photoPath;

        public String getName() {
            return name;
        }

        /**
         * The photo's address: a bare file name lives under base URL + "Pics/" + school code,
         * a full URL is kept; empty when the author has no photo.
         */
        public String getPhotoPath(Context context) {
            if (photoPath == null || photoPath.isEmpty()) {
                return "";
            }
            if (photoPath.startsWith("http://") || photoPath.startsWith("https://")) {
                return photoPath;
            }
            return SessionUtils.getBaseUrl(context) + "Pics/" + SessionUtils.getSchoolCode(context) + "/" + photoPath;
        }
    }
}
