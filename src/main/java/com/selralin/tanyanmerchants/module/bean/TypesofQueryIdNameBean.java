/*
 * Holds a lookup-by-id response whose data object carries one text, read as
 * getData().getBackTitle().
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 按 id 查询的菜系名称。
 */
public class TypesofQueryIdNameBean {
    private DataBean data;

    public DataBean getData() { return data; }

    public static class DataBean {
        private String backTitle;

        public String getBackTitle() { return backTitle; }
    }
}
