/*
 * Holds one node of the place tree, which nests through cityList. It is Parcelable, so a selection
 * can travel in an Intent. Writing and reading follow the same order, name then children, and
 * recurse through the same CREATOR.
 */
package com.telmetia.seltavel.cityUtils.style.citythreelist;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 省、市、区县三级列表中的一项；cityList为下一级（区县为空）
 */
public class CityBean implements Parcelable {

    private String name;
    /**
     * Initialized non-null so getCityList and readTypedList can use it at once; it is empty on the
     * lowest level.
     */
    private ArrayList<CityBean> cityList = new ArrayList<CityBean>();

    public String getName() {
        return name;
    }

    public ArrayList<CityBean> getCityList() {
        return cityList;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel exactly, or the name and list are read from
        // the wrong positions.
        dest.writeString(name);
        dest.writeTypedList(cityList);
    }

    public static final Creator<CityBean> CREATOR = new Creator<CityBean>() {
        @Override
        public CityBean createFromParcel(Parcel source) {
            CityBean bean = new CityBean();
            bean.name = source.readString();
            // Reads into the existing list and passes CREATOR again, so nested levels rebuild
            // recursively.
            source.readTypedList(bean.cityList, CREATOR);
            return bean;
        }

        @Override
        public CityBean[] newArray(int size) {
            return new CityBean[size];
        }
    };
}
