package com.ixbetro.model;

import com.google.gson.annotations.SerializedName;

/**
 * One message of the parent-note chat between a parent and the school: its id, text, author
 * name and date, and whether the signed-in user wrote it (view type 1) or someone else did (2).
 */
public class Comment {
    @SerializedName("ParentNoteCommentId")
    private String parentNoteCommentId;
    @SerializedName("Comment")
    private String text;
    @SerializedName("CreatedBy")
    private String createdBy;
    @SerializedName("CreatedDate")
    private String date;

    private int viewType;

    public String getParentNoteCommentId() {
        return parentNoteCommentId;
    }

    public String getText() {
        return text;
    }

    public String getCreatedBy() {
        return createdBy;
    }

    public String getDate() {
        return date;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
