/*
 * Holds a locally built list of name and phone pairs. Every field has a setter, and records stays
 * null until setRecords is called.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 手机通讯录联系人 (本地)
 */
public class ContractDateBean {
    private List<ContractDateBeanChild> records;

    public List<ContractDateBeanChild> getRecords() { return records; }
    public void setRecords(List<ContractDateBeanChild> records) { this.records = records; }

    public static class ContractDateBeanChild {
        private String name;
        /**
         * phone is a plain string, and no format is enforced here.
         */
        private String phone;

        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getPhone() { return phone; }
        public void setPhone(String phone) { this.phone = phone; }
    }
}
