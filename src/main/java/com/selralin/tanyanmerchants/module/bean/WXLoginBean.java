/*
 * The field names keep the underscore of the JSON keys, as in access_token. code is the only field
 * with a setter.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 微信 access_token 的返回，加上授权回调（SendAuth.Resp）里的 code（fastjson 通过 setCode 填入）
 */
public class WXLoginBean {
    private String code;
    private String access_token;
    private String openid;

    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public String getAccess_token() { return access_token; }
    public String getOpenid() { return openid; }
}
