/*
 * Holds one staff member under data, with permission and status as text codes. Because "0,1"
 * grants both rights, testing one right with equals("0") misses that case, so search the text
 * instead.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 员工信息 {code, data}
 */
public class UserBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String nickName;
        private String phone;
        /** "0" 接单, "1" 核销, "0,1" 两者 */
        private String permission;
        /** "9" 启用, "0" 停用 */
        private String status;

        public String getNickName() { return nickName; }
        public String getPhone() { return phone; }
        public String getPermission() { return permission; }
        public String getStatus() { return status; }
    }
}
