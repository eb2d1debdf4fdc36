/*
 * Holds a parsed QR payload as three strings. Callers branch on type, whose values the class
 * comment lists.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 二维码内容：type 为 consume（订单核销）、voucher（代金券）或其他（后台登录授权）
 */
public class QRscanBean {
    private String type;
    private String encryptedData;
    private String loginKey;

    public String getType() { return type; }
    public String getEncryptedData() { return encryptedData; }
    public String getLoginKey() { return loginKey; }
}
