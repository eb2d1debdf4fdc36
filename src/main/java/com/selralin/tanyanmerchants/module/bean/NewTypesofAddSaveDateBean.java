/*
 * Keeps five independent String values with no validation or ordering between them. Each stays
 * null until its setter runs, and reading one never affects another.
 */
package com.selralin.tanyanmerchants.module.bean;

/***
 *新建优惠券保存第一页数据：
 */
public class NewTypesofAddSaveDateBean {

    private   String   mString1;   //第一条信息
    private   String   mString2;   //第二条信息
    private   String   mString3;   //第三条信息
    private   String   mString4;   //第四条信息
    private   String   mString5;   //第五条信息

    public  String   getmString1() {
        return mString1;
    }

    /**
     * Stores the argument as given, including null or empty text; the other four setters behave
     * the same way.
     */
    public void setmString1( String  mString1) {
        this.mString1 = mString1;
    }

    public  String   getmString2() {
        return mString2;
    }

    public void setmString2( String  mString2) {
        this.mString2 = mString2;
    }

    public String getmString3() {
        return mString3;
    }

    public void setmString3(String mString3) {
        this.mString3 = mString3;
    }

    public String getmString4() {
        return mString4;
    }

    public void setmString4(String mString4) {
        this.mString4 = mString4;
    }

    public String getmString5() {
        return mString5;
    }

    public void setmString5(String mString5) {
        this.mString5 = mString5;
    }
}
