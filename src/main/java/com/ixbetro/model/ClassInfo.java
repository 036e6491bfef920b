package com.ixbetro.model;

import com.google.gson.annotations.SerializedName;

/**
 * One class of the school as the class picker lists it: its id and its name.
 */
public class ClassInfo {
    @SerializedName("ClassId")
    private int classId;
    @SerializedName("ClassName")
    private String className;

    public int getClassId() {
        return classId;
    }

    public String getClassName() {
        return className;
    }
}
