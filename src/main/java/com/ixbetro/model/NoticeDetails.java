package com.ixbetro.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One notice: title, type, text, the date it is for and the day it was created (both
 * "MM/dd/yyyy"), whom it was sent to (EntityFor: "School", "Class", "Student" or "Teacher",
 * and the recipients), its attachments and whether comments are on.
 */
public class NoticeDetails {
    @SerializedName("NoticeId")
    private int noticeId;
    @SerializedName("Title")
    private String title;
    @SerializedName("NoticeType")
    private String noticeType;
    @SerializedName("Description")
    private String description;
    @SerializedName("NoticeDate")
    private String date;
    @SerializedName("SelectedDate")
    private String selectedDate;
    @SerializedName("EntityFor")
    private String entityFor;
    @SerializedName("IsCommentEnabled")
    private boolean commentEnabled;
    @SerializedName("Attachments")
    private ArrayList<Attachment> attachments;
    @SerializedName("Recipients")
    private ArrayList<RecipientItem> recipients;

    /** The notice id (the lists and the details screen carry it as their work id). */
    public int getWorkId() {
        return noticeId;
    }

    public String getTitle() {
        return title;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getDescription() {
        return description;
    }

    /** The date the notice is for. */
    public String getDate() {
        return date;
    }

    /** The day the notice was created. */
    public String getSelectedDate() {
        return selectedDate;
    }

    public String getEntityFor() {
        return entityFor;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    /** The attachments, under the name the lists pass on as images. */
    public ArrayList<Attachment> getImages() {
        return attachments;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public ArrayList<RecipientItem> getRecipients() {
        return recipients;
    }
}
