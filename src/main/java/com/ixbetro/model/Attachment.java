package com.ixbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * A file attached to a work or a notice: its name (a bare file name on the school server, or a
 * full URL) and its type ("jpg", "jpeg", "png", "image", "pdf" or "m4a").
 */
public class Attachment implements Parcelable {
    @SerializedName("FileName")
    private String fileName;
    @SerializedName("FileType")
    private String fileType;

    protected Attachment(Parcel in) {
        fileName = in.readString();
        fileType = in.readString();
    }

    public String getFileName() {
        return fileName;
    }

    public String getFileType() {
        return fileType;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(fileName);
        dest.writeString(fileType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Attachment> CREATOR = new Creator<Attachment>() {
        @Override
        public Attachment createFromParcel(Parcel in) {
            return new Attachment(in);
        }

        @Override
        public Attachment[] newArray(int size) {
            return new Attachment[size];
        }
    };
}
