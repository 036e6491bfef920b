/*
 * Carries a pupil's admission number and class name, built either by Gson from AdmNo and ClassName
 * or by the two-argument constructor, and passed between Android components as a Parcelable.
 */
package com.ixbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A pupil as the dashboard header and the parent-note chat show it: admission number and class.
 */
public class DiaryItem implements Parcelable {
    @SerializedName("AdmNo")
    private String admissionNo;
    @SerializedName("ClassName")
    private String className;

    public DiaryItem(String admissionNo, String className) {
        this.admissionNo = admissionNo;
        this.className = className;
    }

    /**
     * Reads the two strings in the order writeToParcel writes them, admission number first;
     * changing one side alone would swap the values.
     */
    protected DiaryItem(Parcel in) {
        admissionNo = in.readString();
        className = in.readString();
    }

    public String getAdmissionNo() {
        return admissionNo;
    }

    public String getClassName() {
        return className;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(admissionNo);
        dest.writeString(className);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds a DiaryItem from a Parcel through this static CREATOR field.
     */
    public static final Creator<DiaryItem> CREATOR = new Creator<DiaryItem>() {
        @Override
        public DiaryItem createFromParcel(Parcel in) {
            return new DiaryItem(in);
        }

        @Override
        public DiaryItem[] newArray(int size) {
            return new DiaryItem[size];
        }
    };
}
