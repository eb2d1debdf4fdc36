/*
 * Holds one withdrawal under data: bank details, the amount as integer cents, and the created,
 * audited and paid times as text. status is a text code, so compare it with equals.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 提现详情（金额：分）。status: "0" 待审核, "1" 审核通过, "2" 驳回, "3" 打款完成
 */
public class WithdrawDepositDetailsActivityBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private int id;
        private String bankName;
        private String bankNo;
        /**
         * Cents, so 50000 is 500.00 yuan.
         */
        private int amount;
        private String createTime;
        private String auditTime;
        private String payTime;
        private String status;

        public int getId() { return id; }
        public String getBankName() { return bankName; }
        public String getBankNo() { return bankNo; }
        public int getAmount() { return amount; }
        public String getCreateTime() { return createTime; }
        public String getAuditTime() { return auditTime; }
        public String getPayTime() { return payTime; }
        public String getStatus() { return status; }
    }
}
