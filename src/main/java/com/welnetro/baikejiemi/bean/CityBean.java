/*
 * Holds one row of the city picker: its district id, its name and its row type. The row type is
 * exposed through MultiItemEntity so a multi-type adapter can pick the row's layout. The class is
 * Parcelable so a row can travel in an Intent or a Bundle.
 */
package com.welnetro.baikejiemi.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * A row of the city list: a district from the city database, or the location and title rows;
 * itemType 1 is the location row, 2 a province or city, 3 a text row.
 */
public class CityBean implements MultiItemEntity, Parcelable {
    private int district_id;
    private String district_name;
    private int itemType;

    /**
     * Builds an empty row to fill with the setters. itemType stays 0 until it is set, and 0
     * matches none of the three row types.
     */
    public CityBean() {
    }

    /**
     * Reads the id, the name and then the item type, the same order writeToParcel writes them.
     */
    protected CityBean(Parcel in) {
        district_id = in.readInt();
        district_name = in.readString();
        itemType = in.readInt();
    }

    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel in) {
            return new CityBean(in);
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(district_id);
        dest.writeString(district_name);
        dest.writeInt(itemType);
    }

    public int getDistrict_id() {
        return district_id;
    }

    public void setDistrict_id(int district_id) {
        this.district_id = district_id;
    }

    public String getDistrict_name() {
        return district_name;
    }

    public void setDistrict_name(String district_name) {
        this.district_name = district_name;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
