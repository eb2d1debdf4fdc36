/*
 * Holds a card lookup reply as a status code plus one nested record with a bank name and a card
 * type name. No setters exist, so the values come only from the reply.
 */
package com.selralin.tanyanmerchants.module.bean;

/** The bank of a card number. */
public class BankInfoQueryBean {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private String bankName;
        private String cardTypeName;

        public String getBankName() {
            return bankName;
        }

        public String getCardTypeName() {
            return cardTypeName;
        }
    }
}
