/*
 * Holds a tab's title, type id and sort value, read from JSON by Gson and passed through a Parcel
 * in the order title, typeId, sort.
 */
package com.galnolix.sugeng.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 *  TabLayout是tab的容器，其中主要定义了tab的选中状态的样式，如颜色等。
 *  Tab在其中就是一个个的Button，在按钮上显示的文本就是对应的Title，如“推荐”等。
 *  Tab只起到显示按钮，标题文本等作用，而真正在选中之后改变的内容区域是另外一个控件，一般用ViewPager。
 */
public class TabChannel implements Parcelable {

    /**
     * Gson accepts either type_name or name as the key for title, and writes type_name when it
     * serializes.
     */
    @SerializedName(value = "type_name", alternate = "name")
    public String title;

    /**
     * In the same way, typeId is read from type or id and written out as type.
     */
    @SerializedName(value = "type", alternate = "id")
    public String typeId;
    public int sort;

    public TabChannel() {
    }

    /**
     * This constructor leaves sort at 0.
     */
    public TabChannel(String title, String typeId) {
        this.title = title;
        this.typeId = typeId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        dest.writeString(this.typeId);
        dest.writeInt(this.sort);
    }

    protected TabChannel(Parcel in) {
        this.title = in.readString();
        this.typeId = in.readString();
        this.sort = in.readInt();
    }

    /**
     * Parcel uses this static field to rebuild tabs and arrays of tabs.
     */
    public static final Creator<TabChannel> CREATOR = new Creator<TabChannel>() {
        @Override
        public TabChannel createFromParcel(Parcel source) {
            return new TabChannel(source);
        }

        @Override
        public TabChannel[] newArray(int size) {
            return new TabChannel[size];
        }
    };
}
