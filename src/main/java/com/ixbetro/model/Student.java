/*
 * Holds one pupil row filled by Gson from the server's keys and passes it between screens as a
 * Parcelable. active is the only field without a SerializedName key; it starts false, is changed
 * through setActive, and travels in the parcel with the rest. The Parcel constructor and
 * writeToParcel must keep the same field order and types.
 */
package com.ixbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A pupil in a class list: id, name, roll number, photo, parent, admission code, contact number,
 * and for the card lists the number of cards of the asked type. Equality is identity, so a
 * selection holds each row once.
 */
public class Student implements Parcelable {
    @SerializedName("StudentId")
    private int studentId;
    @SerializedName("Name")
    private String name;
    @SerializedName("RollNo")
    private int rollNo;
    @SerializedName("Photo")
    private String photo;
    @SerializedName("ParentId")
    private String parentId;
    @SerializedName("AdmissionCode")
    private String admissionCode;
    @SerializedName("ContactNo")
    private String contactNo;
    /**
     * Stays 0 in lists whose response has no CardCount key.
     */
    @SerializedName("CardCount")
    private int cardCount;

    private boolean active;

    protected Student(Parcel in) {
        studentId = in.readInt();
        name = in.readString();
        rollNo = in.readInt();
        photo = in.readString();
        parentId = in.readString();
        admissionCode = in.readString();
        contactNo = in.readString();
        cardCount = in.readInt();
        // Booleans cross the parcel as one byte: writeToParcel writes 1 for true and 0 for false,
        // and any nonzero byte reads back as true.
        active = in.readByte() != 0;
    }

    public int getStudentId() {
        return studentId;
    }

    public String getName() {
        return name;
    }

    public int getRollNo() {
        return rollNo;
    }

    public String getPhoto() {
        return photo;
    }

    public String getParentId() {
        return parentId;
    }

    public String getAdmissionCode() {
        return admissionCode;
    }

    public String getContactNo() {
        return contactNo;
    }

    public int getCardCount() {
        return cardCount;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    /**
     * Writes int, string, int, four strings, int and the active byte, exactly the order the Parcel
     * constructor reads; a new field must go at the same place on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(studentId);
        dest.writeString(name);
        dest.writeInt(rollNo);
        dest.writeString(photo);
        dest.writeString(parentId);
        dest.writeString(admissionCode);
        dest.writeString(contactNo);
        dest.writeInt(cardCount);
        dest.writeByte((byte) (active ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Student> CREATOR = new Creator<Student>() {
        @Override
        public Student createFromParcel(Parcel in) {
            return new Student(in);
        }

        @Override
        public Student[] newArray(int size) {
            return new Student[size];
        }
    };
}
