/*
 * Keeps only openid and nickname from the response.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 微信 sns/userinfo 的返回
 */
public class WXInfoBean {
    private String openid;
    private String nickname;

    public String getOpenid() { return openid; }
    public String getNickname() { return nickname; }
}
