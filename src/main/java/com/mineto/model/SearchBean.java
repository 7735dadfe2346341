/*
 * Carries a suggestion title, a result count and a TARGET between screens; each setter returns
 * this, so a row can be built in one chained expression. The Parcel constructor reads the fields
 * in the exact order writeToParcel writes them, and CREATOR is what Android uses to rebuild the
 * bean from a saved bundle.
 */
package com.mineto.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.mineto.utils.Constant;

/**
 * One row of the search suggestions: a result type and how many results it has. Setters return
 * the bean for chaining. Parcelable, as SearchResultActivity saves it in its state bundle.
 */
public class SearchBean implements Parcelable {
    private String title;
    private int count;
    private Constant.TARGET target;

    public SearchBean() {
    }

    /**
     * Reads title, count, then the target name; changing this order without matching writeToParcel
     * would shift every field.
     */
    protected SearchBean(Parcel in) {
        title = in.readString();
        count = in.readInt();
        String t = in.readString();
        // A null string stands for a null target; valueOf throws IllegalArgumentException if the
        // stored name matches no TARGET constant.
        target = t == null ? null : Constant.TARGET.valueOf(t);
    }

    public static final Creator<SearchBean> CREATOR = new Creator<SearchBean>() {
        @Override
        public SearchBean createFromParcel(Parcel in) {
            return new SearchBean(in);
        }

        @Override
        public SearchBean[] newArray(int size) {
            return new SearchBean[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public SearchBean setTitle(String title) {
        this.title = title;
        return this;
    }

    public int getCount() {
        return count;
    }

    public SearchBean setCount(int count) {
        this.count = count;
        return this;
    }

    public Constant.TARGET getTarget() {
        return target;
    }

    public SearchBean setTarget(Constant.TARGET target) {
        this.target = target;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(count);
        // The enum is written by name, not ordinal, so reordering TARGET constants keeps saved
        // state readable; null goes out as a null string to match the read side.
        dest.writeString(target == null ? null : target.name());
    }
}
