/*
 * Models the login reply: a code, a message, and a data record that holds both tokens plus user
 * and merchant identity, phone and logo, all as strings.
 */
package com.selralin.tanyanmerchants.module.bean;

/** The login reply: the session the other screens read from Hawk. */
public class LoginBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * access_token and refresh_token keep the reply's snake-case names. A mapper that matches
         * fields by name relies on this, and renaming either field without an alias would leave it
         * null.
         */
        private String access_token;
        private String refresh_token;
        private String userId;
        private String userType;
        private String phone;
        private String userLogo;
        /**
         * merchantId is a string here, while other beans in this package hold their ids as ints.
         */
        private String merchantId;
        private String merchantName;

        public String getAccess_token() {
            return access_token;
        }

        public String getRefresh_token() {
            return refresh_token;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserType() {
            return userType;
        }

        public String getPhone() {
            return phone;
        }

        public String getUserLogo() {
            return userLogo;
        }

        public String getMerchantId() {
            return merchantId;
        }

        public String getMerchantName() {
            return merchantName;
        }
    }
}
