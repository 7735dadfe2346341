/*
 * Plain stand-in of the Simpl pay-later SDK's SimplParam (billing): Simpl's servers are a host these
 * machines lack. A key and value added to the subscription page address.
 */
package com.lansaro.android.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class SimplParam implements Parcelable {

    private final String key;
    private final String value;

    public SimplParam(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(key);
        dest.writeString(value);
    }

    public static final Creator<SimplParam> CREATOR = new Creator<SimplParam>() {
        @Override
        public SimplParam createFromParcel(Parcel in) {
            return new SimplParam(in.readString(), in.readString());
        }

        @Override
        public SimplParam[] newArray(int size) {
            return new SimplParam[size];
        }
    };
}
