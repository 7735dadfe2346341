/*
 * Holds one tag with a label, a style number, an id, a group id and a count, and can be sent
 * through an Android Parcel. writeToParcel and the Parcel constructor share one field order
 * (label, id, groupId, count, style), which is not the declaration order.
 */
package com.mineto.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TagItem implements Parcelable{
    private String label;
    private int style;
    private String id;
    private String groupId;
    private int count;

    public String getLabel() {
        return label;
    }

    public TagItem setLabel(String label) {
        this.label = label;
        return this;
    }

    public int getStyle() {
        return style;
    }

    public TagItem setStyle(int style) {
        this.style = style;
        return this;
    }

    public String getId() {
        return id;
    }

    public TagItem setId(String id) {
        this.id = id;
        return this;
    }

    public String getGroupId() {
        return groupId;
    }

    public TagItem setGroupId(String groupId) {
        this.groupId = groupId;
        return this;
    }

    public TagItem() {
    }

    /**
     * Reads in the same order writeToParcel writes. The two int reads rely on count coming before
     * style, so swapping them on either side silently exchanges the values.
     */
    protected TagItem(Parcel in) {
        label = in.readString();
        id = in.readString();
        groupId = in.readString();
        count = in.readInt();
        style = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(label);
        dest.writeString(id);
        dest.writeString(groupId);
        dest.writeInt(count);
        dest.writeInt(style);
    }

    /**
     * Looked up by Android to rebuild TagItem objects from a parcel.
     */
    public static final Creator<TagItem> CREATOR = new Creator<TagItem>() {
        @Override
        public TagItem createFromParcel(Parcel in) {
            return new TagItem(in);
        }

        @Override
        public TagItem[] newArray(int size) {
            return new TagItem[size];
        }
    };

    public int getCount() {
        return count;
    }

    public TagItem setCount(int count) {
        this.count = count;
        return this;
    }
}
