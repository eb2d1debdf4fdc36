/*
 * Models the merchant profile reply: open status and hours, spending and refund settings, identity
 * and images, contact phones, salesman number, cuisine, and a full address with region names,
 * region codes and coordinates. Every value is read-only and left in the form received, so callers
 * parse and validate anything they need.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 商家信息（getOne）
 */
public class MerchantInfo2Bean {
    private int code;
    private DataBean data;

    public int getCode() { return code; }
    public DataBean getData() { return data; }

    public static class DataBean {
        /** 0 休息, 1 营业 */
        private String status;
        /**
         * openTime and closeTime are unparsed strings, and nothing here checks that opening comes
         * before closing.
         */
        private String openTime;
        private String closeTime;
        /** 人均消费（元），0 = 未填写 */
        private int consumeMin;
        /** 逗号分隔 */
        private String labels;
        /** 可退订分钟数，0 = 不可退 */
        private int freePeriod;
        private String name;
        private String logo;
        private List<String> picturesUrl;
        private String contact;
        private String phone1;
        private String phone2;
        private String phone3;
        /** 0 = 未填写 */
        private int salesmanNo;
        private String cuisine;
        private String addressName;
        private String address;
        private String province;
        private String provinceCode;
        private String city;
        private String cityCode;
        private String county;
        private String countyCode;
        /**
         * lat and lng are strings, so they must be parsed, for example with Double.parseDouble,
         * before any numeric use. A null or blank value would throw at that point.
         */
        private String lat;
        private String lng;

        public String getStatus() { return status; }
        public String getOpenTime() { return openTime; }
        public String getCloseTime() { return closeTime; }
        public int getConsumeMin() { return consumeMin; }
        /**
         * labels is one comma-separated string, so "a,b,c" splits into three entries. It is null
         * when absent, and calling split on null throws.
         */
        public String getLabels() { return labels; }
        /**
         * A freePeriod of 30 allows cancelling within 30 minutes. 0 means no cancellation, and an
         * absent field also reads 0.
         */
        public int getFreePeriod() { return freePeriod; }
        public String getName() { return name; }
        public String getLogo() { return logo; }
        public List<String> getPicturesUrl() { return picturesUrl; }
        public String getContact() { return contact; }
        public String getPhone1() { return phone1; }
        public String getPhone2() { return phone2; }
        public String getPhone3() { return phone3; }
        public int getSalesmanNo() { return salesmanNo; }
        public String getCuisine() { return cuisine; }
        public String getAddressName() { return addressName; }
        public String getAddress() { return address; }
        public String getProvince() { return province; }
        public String getProvinceCode() { return provinceCode; }
        public String getCity() { return city; }
        public String getCityCode() { return cityCode; }
        public String getCounty() { return county; }
        public String getCountyCode() { return countyCode; }
        public String getLat() { return lat; }
        public String getLng() { return lng; }
    }
}
