package com.ixbetro.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One period of a weekly timetable: weekday ("Monday"), period number and time slot
 * ("hh:mm a-hh:mm a"), class, subject and teacher.
 */
public class TimetableEntry {
    private static final String[] MENU_OPTIONS = {"Attendance", "Homework", "Notice", "Syllabus",
            "Diary", "Warning Card", "Appreciation Card", "Performance"};

    @SerializedName("Day")
    private String dayName;
    @SerializedName("PeriodNo")
    private int periodNo;
    @SerializedName("PeriodTime")
    private String timeSlot;
    @SerializedName("TeacherClassId")
    private int teacherClassId;
    @SerializedName("ClassId")
    private int classId;
    @SerializedName("ClassName")
    private String className;
    @SerializedName("SubjectId")
    private int subjectId;
    @SerializedName("SubjectName")
    private String subjectName;
    @SerializedName("TeacherId")
    private int teacherId;
    @SerializedName("TeacherName")
    private String teacherName;
    @SerializedName("UserTeacherId")
    private int userTeacherId;
    @SerializedName("IsClassTeacher")
    private boolean classTeacher;
    @SerializedName("IsSeniorPost")
    private boolean seniorPost;

    public String getDayName() {
        return dayName;
    }

    public String getTimeSlot() {
        return timeSlot;
    }

    /** Orders the periods of a day: the period number. */
    public Integer getSortKey() {
        return periodNo;
    }

    /** The entries of the teacher's action dialog; entry n is option position n + 1. */
    public ArrayList<String> getMenuOptions() {
        return new ArrayList<>(Arrays.asList(MENU_OPTIONS));
    }

    public int getTeacherClassId() {
        return teacherClassId;
    }

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }

    public int getSubjectId() {
        return subjectId;
    }

    public String getSubjectName() {
        return subjectName;
    }

    public int getTeacherId() {
        return teacherId;
    }

    public String getTeacherName() {
        return teacherName;
    }

    /** The teacher's user id. */
    public int getUserTeacherId() {
        return userTeacherId;
    }

    public boolean isClassTeacher() {
        return classTeacher;
    }

    public boolean isSeniorPost() {
        return seniorPost;
    }
}
