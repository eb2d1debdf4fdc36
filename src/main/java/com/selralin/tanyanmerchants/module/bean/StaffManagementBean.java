/*
 * Holds one page of staff records with paging fields. Gson's SerializedName maps the JSON key
 * delFlag onto status, so getStatus returns that flag and the Java field name does not affect
 * parsing. permission may hold two codes joined by a comma, so a check for one right must search
 * the text rather than compare it whole.
 */
package com.selralin.tanyanmerchants.module.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 员工分页列表 (老板在前)
 */
public class StaffManagementBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }

    public static class RecordsBean {
        private String userId;
        /** "2" = 老板 */
        private String userType;
        /** "0" 接单, "1" 核销, "0,1" 两者 */
        private String permission;
        private String nickName;
        /** 删除标记: "0" = 在册 */
        @SerializedName("delFlag")
        private String status;

        public String getUserId() { return userId; }
        public String getUserType() { return userType; }
        public String getPermission() { return permission; }
        public String getNickName() { return nickName; }
        public String getStatus() { return status; }
    }
}
