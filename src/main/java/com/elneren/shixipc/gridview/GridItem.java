/*
 * Parcelable record of one media file's path, its day string and its section number, so lists of
 * these can be passed between components.
 */
package com.elneren.shixipc.gridview;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 文件列表的一项: 文件路径, 日期 (yyyy-MM-dd), 所在分组
 */
public class GridItem implements Parcelable {
    private String path;
    private String time;
    private int section;

    /**
     * section stays 0 until setSection assigns the group.
     */
    public GridItem(String path, String time) {
        this.path = path;
        this.time = time;
    }

    /**
     * Fields are read in the same order writeToParcel writes them (path, time, section). Changing
     * either order without the other corrupts the values.
     */
    protected GridItem(Parcel in) {
        path = in.readString();
        time = in.readString();
        section = in.readInt();
    }

    public String getPath() {
        return path;
    }

    public String getTime() {
        return time;
    }

    public int getSection() {
        return section;
    }

    public void setSection(int section) {
        this.section = section;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeString(time);
        dest.writeInt(section);
    }

    public static final Creator<GridItem> CREATOR = new Creator<GridItem>() {
        @Override
        public GridItem createFromParcel(Parcel in) {
            return new GridItem(in);
        }

        @Override
        public GridItem[] newArray(int size) {
            return new GridItem[size];
        }
    };
}
