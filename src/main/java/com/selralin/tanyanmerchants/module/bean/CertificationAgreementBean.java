package com.selralin.tanyanmerchants.module.bean;

/**
 * Holds one entry for a certification agreement list: three text titles, an int image reference
 * and a selected index. All are read and written through plain accessors with no checks.
 */
public class CertificationAgreementBean {

    private String mTitle;
    private int mImageAddress;
    private String mTitle2;
    private String mTitle3;
    /**
     * Defaults to 0 until set. Nothing keeps it within the range of any list it indexes.
     */
    private   int   selectedIndex;


    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public String getmTitle2() {
        return mTitle2;
    }

    public void setmTitle2(String mTitle2) {
        this.mTitle2 = mTitle2;
    }

    public String getmTitle3() {
        return mTitle3;
    }

    public void setmTitle3(String mTitle3) {
        this.mTitle3 = mTitle3;
    }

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
