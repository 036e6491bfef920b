package com.ixbetro.model;

import com.google.gson.annotations.SerializedName;

/**
 * One notification: id, read flag, title, text, date, and the data that says which screen a tap
 * opens (type 1-35, the id of the item it is about, and a video id or other value).
 */
public class NotificationItem {
    @SerializedName("Id")
    private int id;
    @SerializedName("IsRead")
    private boolean read;
    @SerializedName("Title")
    private String title;
    @SerializedName("Message")
    private String message;
    @SerializedName("Date")
    private String date;
    @SerializedName("Data")
    private Data data;

    public int getId() {
        return id;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getDate() {
        return date;
    }

    public Data getData() {
        return data;
    }

    /**
     * What the notification is about: its type, the item id and an extra value (a video id, or
     * for type 32 a student id).
     */
    public static class Data {
        @SerializedName("Type")
        private int type;
        @SerializedName("Id")
        private int id;
        @SerializedName("VideoId")
        private String videoId;

        public int getType() {
            return type;
        }

        public int getId() {
            return id;
        }

        public String getVideoId() {
            return videoId;
        }
    }
}
