/*
 * Holds one work as Gson fills it from the server JSON through the SerializedName keys; the
 * getters return the stored values unchanged, with dates kept as text for callers to parse.
 * previous is the one field without a SerializedName key; it starts false and is set through
 * setPrevious.
 */
package com.ixbetro.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One work (homework, test or assignment) set for a class. Dates are "MM/dd/yyyy HH:mm:ss",
 * except the created date ("MM/dd/yyyy"). Approval status: 0 pending, 1 approved, 2 not approved.
 */
public class HomeworkItem {
    @SerializedName("WorkId")
    private int workId;
    @SerializedName("Type")
    private String type;
    @SerializedName("Title")
    private String title;
    @SerializedName("Description")
    private String description;
    @SerializedName("Subject")
    private String subject;
    @SerializedName("TeacherName")
    private String teacher;
    @SerializedName("ClassName")
    private String className;
    /**
     * The class id arrives as text here, while workId is an int, so comparing it with a numeric
     * class id needs a conversion.
     */
    @SerializedName("ClassId")
    private String classId;
    @SerializedName("Date")
    private String date;
    @SerializedName("SelectedDate")
    private String selectedDate;
    @SerializedName("DueDate")
    private String dueDate;
    @SerializedName("TestDate")
    private String testDate;
    @SerializedName("CreatedDate")
    private String createdDate;
    @SerializedName("CreatedDateTime")
    private String createdDateTime;
    @SerializedName("StudyLink")
    private String link;
    @SerializedName("SolutionFile")
    private String solutionFile;
    @SerializedName("VideoId")
    private String videoId;
    @SerializedName("EntityType")
    private String entityType;
    /**
     * When the key is missing Gson leaves this int at 0, which reads as pending; the booleans
     * below likewise fall back to false.
     */
    @SerializedName("ApprovalStatus")
    private int approvalStatus;
    @SerializedName("IsWorkSubmitted")
    private boolean workSubmitted;
    @SerializedName("IsCommentEnabled")
    private boolean commentEnabled;
    @SerializedName("IsSolution")
    private boolean solution;
    /**
     * The attachment list is null when the response has no Attachments key, so callers need a null
     * check before looping over it.
     */
    @SerializedName("Attachments")
    private ArrayList<Attachment> images;

    private boolean previous;

    public int getWorkId() {
        return workId;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getSubject() {
        return subject;
    }

    public String getTeacher() {
        return teacher;
    }

    public String getClassName() {
        return className;
    }

    public String getClassId() {
        return classId;
    }

    /** The due date, or for a test its date and time. */
    public String getDate() {
        return date;
    }

    /** The day the work was set for. */
    public String getSelectedDate() {
        return selectedDate;
    }

    public String getDueDate() {
        return dueDate;
    }

    public String getTestDate() {
        return testDate;
    }

    public String getCreatedDate() {
        return createdDate;
    }

    public String getCreatedDateTime() {
        return createdDateTime;
    }

    public String getLink() {
        return link;
    }

    public String getSolutionFile() {
        return solutionFile;
    }

    public String getVideoId() {
        return videoId;
    }

    public String getEntityType() {
        return entityType;
    }

    public int getApprovalStatus() {
        return approvalStatus;
    }

    public boolean isWorkSubmitted() {
        return workSubmitted;
    }

    public boolean isCommentEnabled() {
        return commentEnabled;
    }

    public boolean isSolution() {
        return solution;
    }

    /**
     * Returns the list itself rather than a copy, so a caller that adds or removes attachments
     * changes this item for every holder of it.
     */
    public ArrayList<Attachment> getImages() {
        return images;
    }

    /** Whether the item is listed among a teacher's previous works (set by that list). */
    public boolean isPrevious() {
        return previous;
    }

    /**
     * Marking an item as previous changes only this object; nothing here sends the flag to the
     * server.
     */
    public void setPrevious(boolean previous) {
        this.previous = previous;
    }
}
