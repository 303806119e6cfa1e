/*
 * Holds one answer option of a daily test, with its text and index. It is Parcelable so it can be
 * passed between components, and it has no setters, so both values stay fixed once read.
 */
package com.welnetro.baikejiemi.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One choice of a daily test; index is what an answer sends.
 */
public class ChoiceBean implements Parcelable {
    private String content;
    private int index;

    /**
     * Reads content and then index, the same order writeToParcel writes them; changing one order
     * without the other mixes up the values.
     */
    protected ChoiceBean(Parcel in) {
        content = in.readString();
        index = in.readInt();
    }

    /**
     * Android looks up this field by the name CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ChoiceBean> CREATOR = new Parcelable.Creator<ChoiceBean>() {
        @Override
        public ChoiceBean createFromParcel(Parcel in) {
            return new ChoiceBean(in);
        }

        @Override
        public ChoiceBean[] newArray(int size) {
            return new ChoiceBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeInt(index);
    }

    public String getContent() {
        return content;
    }

    public int getIndex() {
        return index;
    }
}
