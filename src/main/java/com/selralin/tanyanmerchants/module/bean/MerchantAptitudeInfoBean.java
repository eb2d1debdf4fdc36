/*
 * Wraps a record of six image address strings, one per document field. The two card fields are
 * each split into a Pros and a Cons entry.
 */
package com.selralin.tanyanmerchants.module.bean;

/**
 * 商家资质图片地址。
 */
public class MerchantAptitudeInfoBean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String businessLicense;
        private String servicePermit;
        /**
         * Each string is null when the reply omits it and is passed on unchecked, so an image
         * loader must handle null.
         */
        private String corporationCardPros;
        private String corporationCardCons;
        private String operatorCardPros;
        private String operatorCardCons;

        public String getBusinessLicense() { return businessLicense; }
        public String getServicePermit() { return servicePermit; }
        public String getCorporationCardPros() { return corporationCardPros; }
        public String getCorporationCardCons() { return corporationCardCons; }
        public String getOperatorCardPros() { return operatorCardPros; }
        public String getOperatorCardCons() { return operatorCardCons; }
    }
}
