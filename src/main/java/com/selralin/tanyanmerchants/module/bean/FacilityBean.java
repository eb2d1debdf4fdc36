/*
 * Lists facility options, each with an id, a label, a checked code, and separate image URLs for
 * the checked and unchecked states.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 店内设施 {data[]}；checked 1 选中, 2 未选中。
 */
public class FacilityBean {
    private List<DataBean> data;

    public List<DataBean> getData() { return data; }

    public static class DataBean {
        private int id;
        private String label;
        private int checked;
        private String checkedUrl;
        private String uncheckedUrl;

        public int getId() { return id; }
        public String getLabel() { return label; }
        public int getChecked() { return checked; }
        /**
         * setChecked lets a toggle switch the code between 1 and 2 in place. An absent value reads
         * 0, which is neither state.
         */
        public void setChecked(int checked) { this.checked = checked; }
        public String getCheckedUrl() { return checkedUrl; }
        public String getUncheckedUrl() { return uncheckedUrl; }
    }
}
