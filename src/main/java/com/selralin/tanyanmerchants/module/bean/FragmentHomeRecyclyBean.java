/*
 * Pairs an int image reference with a title for one home list entry. The int reads 0 and the title
 * null until their setters run.
 */
package com.selralin.tanyanmerchants.module.bean;

public class FragmentHomeRecyclyBean {

    private int mImageAddress;
    private String mTitle;

    public int getmImageAddress() {
        return mImageAddress;
    }

    public void setmImageAddress(int mImageAddress) {
        this.mImageAddress = mImageAddress;
    }

    public String getmTitle() {
        return mTitle;
    }

    public void setmTitle(String mTitle) {
        this.mTitle = mTitle;
    }
}
