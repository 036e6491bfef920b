package com.ixbetro.model;

import com.google.gson.annotations.SerializedName;

/**
 * A teacher with free periods on the chosen weekday: name and the free periods ("2, 5").
 */
public class FreeTeacher {
    @SerializedName("TeacherName")
    private String teacherName;
    @SerializedName("FreePeriods")
    private String freePeriods;

    public String getTeacherName() {
        return teacherName;
    }

    public String getFreePeriods() {
        return freePeriods;
    }
}
