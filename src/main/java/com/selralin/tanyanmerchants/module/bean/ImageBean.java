/*
 * Wraps an upload reply made of a code, a message and a file path. data may be null, and calling
 * getData().getFilepath() would then throw.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 图片上传返回
 */
public class ImageBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String filepath;

        public String getFilepath() { return filepath; }
    }
}
