/*
 * Plain pair of a title and an image resource id, both public strings with getters and setters.
 * The no-argument constructor leaves both null.
 */
package com.mineto.model;

public class Meme {

    public String mTitle;
    public String mImageResourceId;

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public String getmImageResourceId() {
        return mImageResourceId;
    }

    public void setmImageResourceId(String mImageResourceId) {
        this.mImageResourceId = mImageResourceId;
    }

    public Meme(String title, String imageResourceId) {
        mTitle = title;
        mImageResourceId = imageResourceId;
    }

    public Meme(){}
}
