/*
 * Holds a demo article page that uses errorCode instead of code. data nests curPage and datas, and
 * each item carries only chapterName, so callers walk getData().getDatas() to reach it.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 演示文章列表 {errorCode, data: {curPage, datas[]}}
 */
public class TestBean {
    private int errorCode;
    private DataBean data;

    public int getErrorCode() { return errorCode; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int curPage;
        private List<DatasBean> datas;

        public int getCurPage() { return curPage; }
        public List<DatasBean> getDatas() { return datas; }

        public static class DatasBean {
            private String chapterName;

            public String getChapterName() { return chapterName; }
        }
    }
}
