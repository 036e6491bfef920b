package com.ixbetro.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One recipient of a notice (a class, a student or a teacher): name and photo file name (under
 * base URL + "Pics/" + school code; empty for none).
 */
public class RecipientItem implements Parcelable {
    @SerializedName("Name")
    private String name;
    @SerializedName("Image")
    private String image;

    protected RecipientItem(Parcel in) {
        name = in.readString();
        image = in.readString();
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(image);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RecipientItem> CREATOR = new Creator<RecipientItem>() {
        @Override
        public RecipientItem createFromParcel(Parcel in) {
            return new RecipientItem(in);
        }

        @Override
        public RecipientItem[] newArray(int size) {
            return new RecipientItem[size];
        }
    };
}
