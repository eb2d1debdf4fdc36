/*
 * Holds voucher codes as plain strings. data reads null when its key is absent.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 扫码代金券的券码列表 {code, data: [券码]}
 */
public class ScanCodeListBean {
    private int code;
    private List<String> data;

    public int getCode() { return code; }
    public List<String> getData() { return data; }
}
