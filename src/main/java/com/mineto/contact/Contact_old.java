/*
 * Carries one picked contact as three strings and lets it pass between activities as a Parcelable.
 * writeToParcel writes name, number and email in that order, and the Parcel constructor reads them
 * back in the same order through CREATOR. The writer and the reader must therefore change
 * together.
 */
package com.mineto.contact;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A gift recipient: name, number and email. Parcelable so the contact picker can return a list.
 */
public class Contact_old implements Parcelable {

    private String contactName;
    private String contactNumber;
    private String contactEmail;

    public Contact_old() {
    }

    /**
     * The order must match writeToParcel exactly; a field read out of order would swap values
     * without raising any error.
     */
    protected Contact_old(Parcel in) {
        contactName = in.readString();
        contactNumber = in.readString();
        contactEmail = in.readString();
    }

    public static final Creator<Contact_old> CREATOR = new Creator<Contact_old>() {
        @Override
        public Contact_old createFromParcel(Parcel in) {
            return new Contact_old(in);
        }

        @Override
        public Contact_old[] newArray(int size) {
            return new Contact_old[size];
        }
    };

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getContactNumber() {
        return contactNumber;
    }

    public void setContactNumber(String contactNumber) {
        this.contactNumber = contactNumber;
    }

    public String getContactEmail() {
        return contactEmail;
    }

    public void setContactEmail(String contactEmail) {
        this.contactEmail = contactEmail;
    }

    @Override
    public int describeContents() {
        // 0, because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(contactName);
        dest.writeString(contactNumber);
        dest.writeString(contactEmail);
    }
}
