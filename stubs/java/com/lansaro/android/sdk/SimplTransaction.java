/*
 * Plain stand-in of the Simpl pay-later SDK's SimplTransaction (billing): Simpl's servers are a host
 * these machines lack. A user and an amount in paise.
 */
package com.lansaro.android.sdk;

import android.os.Parcel;
import android.os.Parcelable;

public class SimplTransaction implements Parcelable {

    private final SimplUser user;
    private final long amountInPaise;

    public SimplTransaction(SimplUser user, long amountInPaise) {
        this.user = user;
        this.amountInPaise = amountInPaise;
    }

    public SimplUser getUser() {
        return user;
    }

    public long getAmountInPaise() {
        return amountInPaise;
    }

    @Override
    public String toString() {
        return "SimplTransaction{user=" + user + ", amountInPaise=" + amountInPaise + "}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(user.email);
        dest.writeString(user.phoneNumber);
        dest.writeLong(amountInPaise);
    }

    public static final Creator<SimplTransaction> CREATOR = new Creator<SimplTransaction>() {
        @Override
        public SimplTransaction createFromParcel(Parcel in) {
            return new SimplTransaction(new SimplUser(in.readString(), in.readString()), in.readLong());
        }

        @Override
        public SimplTransaction[] newArray(int size) {
            return new SimplTransaction[size];
        }
    };
}
