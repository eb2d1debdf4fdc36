/*
 * Wraps one invitation's link string. The field keeps the reply's spelling intiveUrl, so renaming
 * it would break name-based mapping and leave it null.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 会员邀请详情 {code, msg, data: {intiveUrl}}
 */
public class MemberManagementHistoryDetailsActivityBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String intiveUrl;

        public String getIntiveUrl() { return intiveUrl; }
    }
}
