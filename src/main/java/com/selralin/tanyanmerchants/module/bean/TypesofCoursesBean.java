/*
 * Holds one page of dish categories. Unlike most beans here, each record has setters, so list code
 * can edit id, name, platform status and the local flags in place, while editable has only a
 * getter. ismultple is a String, not a boolean, unlike selected.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 菜品分类分页列表。platformStatus：0 审核中、1 通过、其他 审核失败；editable 为 "0" 时是系统分类。
 * selected、ismultple 只在本地使用。
 */
public class TypesofCoursesBean {
    private int code;
    private List<RecordsBean> records;
    private int current;
    private int pages;
    private int total;

    public int getCode() { return code; }
    public List<RecordsBean> getRecords() { return records; }
    public int getCurrent() { return current; }
    public int getPages() { return pages; }
    public int getTotal() { return total; }

    public static class RecordsBean {
        private int id;
        private String name;
        /**
         * A text code; compare it as text, for example "0" rather than 0.
         */
        private String platformStatus;
        private String editable;
        /**
         * A local flag. A parsed record holds false until code sets it, unless the JSON happens to
         * carry the key.
         */
        private boolean selected;
        private String ismultple;

        public int getId() { return id; }
        public void setId(int id) { this.id = id; }
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPlatformStatus() { return platformStatus; }
        public void setPlatformStatus(String platformStatus) { this.platformStatus = platformStatus; }
        public String getEditable() { return editable; }
        public boolean isSelected() { return selected; }
        public void setSelected(boolean selected) { this.selected = selected; }
        public String getIsmultple() { return ismultple; }
        public void setIsmultple(String ismultple) { this.ismultple = ismultple; }
    }
}
