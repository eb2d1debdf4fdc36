/*
 * Models the reply for the coupon edit page: a message, a numeric code, and one nested DataBean
 * holding every field of the coupon being edited. Callers fill the outer object, then reach the
 * coupon through getData. Each accessor only reads or writes its field, with no validation,
 * conversion or shared state. Because nothing checks the values, the code that reads them has to
 * apply any meaning of the codes and dates.
 */
package com.selralin.tanyanmerchants.module.bean;

/***
 * 优惠券编辑页
 */
public class ActivityManagerTab_3_EditBean {

    private String msg;
    /**
     * An int, so it reads 0 until setCode runs; a caller cannot tell an unset code from one that
     * is really 0.
     */
    private int code;
    /**
     * Null until setData runs, so check getData for null before reading any coupon field.
     */
    private DataBean data;
    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested class, so it can be built without an outer instance. Code fields such as
     * ownerType, couType, isstock and status are Strings with leading zeros. Compare them with
     * equals on text like "02"; parsing them to int would make "02" and "2" match.
     */
    public static class DataBean {
        /**
         * ownerType : 01:平台券 02:商家券
         * declare : 描述
         * useCnt : 可使用次数
         * tradeCouponsLimit : 使用方式:01面交 02线上订货
         * useRule : 使用规则
         * mode : 推广模式
         * useEndTime : 使用截止日期
         * modifyTime : 修改时间
         * couCode : 券码
         * merchantId : 发券方
         * limitObtain : 每人限制领取张数
         * couEndTime : 领取截止日期
         * isNeedWarn : 1：自动告警发起  0:不需要告警
         * limitArea : 限制区域
         * isstock : 是否共享 01：是  02:否
         * modifyBy : 修改人
         * couCnt : 券数量
         * warnNum : 告警次数
         * useStartTime : 使用起始日期
         * limitAmt : 限制金额
         * couType : 券类型  02:直抵券  01:现金券,04:折扣券,05:礼品券,06:服务券
         * imgUrl : 券照片
         * couStartTime : 领取起始日期
         * createBy : 创建人
         * createTime : 创建时间
         * faceValue : 券面值
         * days : 券有效天数
         * couName : 券名称
         * status : 平台券    01-下架 02-启用 商家私有券 10-下架03-审核中 04审核失败 05-上架 06.回收 07.即将上架 09.撤销
         */

        private String ownerType;
        private String declare;
        /**
         * Int counters like this one, limitObtain, couCnt, warnNum and limitAmt read 0 when never
         * set, which looks the same as a real 0.
         */
        private int useCnt;
        private String tradeCouponsLimit;
        /**
         * Typed Object, as are mode, modifyTime, limitArea, modifyBy, imgUrl, createBy and days.
         * Any value type can land here, so check for null and use instanceof before casting.
         */
        private Object useRule;
        private Object mode;
        /**
         * The date fields, here and in couEndTime, useStartTime, couStartTime and createTime, are
         * raw Strings. Nothing parses them, so ordering or range checks need a parse by the
         * caller.
         */
        private String useEndTime;
        private Object modifyTime;
        private String couCode;
        private int merchantId;
        private int limitObtain;
        private String couEndTime;
        /**
         * Holds a code string, not a boolean, so test it with equals rather than treating it as
         * true or false.
         */
        private String isNeedWarn;
        private Object limitArea;
        private String isstock;
        private Object modifyBy;
        private int couCnt;
        private int warnNum;
        private String useStartTime;
        private int limitAmt;
        private String couType;
        private Object imgUrl;
        private String couStartTime;
        private Object createBy;
        private String createTime;
        /**
         * A String while limitAmt is an int, so comparing the face value with the amount limit
         * needs a parse first. That parse throws NumberFormatException on non-numeric text.
         */
        private String faceValue;
        private Object days;
        private String couName;
        /**
         * Platform and merchant coupons use separate code sets: taken down is 01 for one and 10
         * for the other. Read ownerType before interpreting status.
         */
        private String status;

        public String getOwnerType() {
            return ownerType;
        }

        public void setOwnerType(String ownerType) {
            this.ownerType = ownerType;
        }

        public String getDeclare() {
            return declare;
        }

        public void setDeclare(String declare) {
            this.declare = declare;
        }

        public int getUseCnt() {
            return useCnt;
        }

        public void setUseCnt(int useCnt) {
            this.useCnt = useCnt;
        }

        public String getTradeCouponsLimit() {
            return tradeCouponsLimit;
        }

        public void setTradeCouponsLimit(String tradeCouponsLimit) {
            this.tradeCouponsLimit = tradeCouponsLimit;
        }

        /**
         * Returns whatever object was stored, unchanged; the caller decides how to cast it.
         */
        public Object getUseRule() {
            return useRule;
        }

        public void setUseRule(Object useRule) {
            this.useRule = useRule;
        }

        public Object getMode() {
            return mode;
        }

        public void setMode(Object mode) {
            this.mode = mode;
        }

        public String getUseEndTime() {
            return useEndTime;
        }

        public void setUseEndTime(String useEndTime) {
            this.useEndTime = useEndTime;
        }

        public Object getModifyTime() {
            return modifyTime;
        }

        public void setModifyTime(Object modifyTime) {
            this.modifyTime = modifyTime;
        }

        public String getCouCode() {
            return couCode;
        }

        public void setCouCode(String couCode) {
            this.couCode = couCode;
        }

        public int getMerchantId() {
            return merchantId;
        }

        public void setMerchantId(int merchantId) {
            this.merchantId = merchantId;
        }

        public int getLimitObtain() {
            return limitObtain;
        }

        public void setLimitObtain(int limitObtain) {
            this.limitObtain = limitObtain;
        }

        public String getCouEndTime() {
            return couEndTime;
        }

        public void setCouEndTime(String couEndTime) {
            this.couEndTime = couEndTime;
        }

        public String getIsNeedWarn() {
            return isNeedWarn;
        }

        public void setIsNeedWarn(String isNeedWarn) {
            this.isNeedWarn = isNeedWarn;
        }

        public Object getLimitArea() {
            return limitArea;
        }

        public void setLimitArea(Object limitArea) {
            this.limitArea = limitArea;
        }

        public String getIsstock() {
            return isstock;
        }

        public void setIsstock(String isstock) {
            this.isstock = isstock;
        }

        public Object getModifyBy() {
            return modifyBy;
        }

        public void setModifyBy(Object modifyBy) {
            this.modifyBy = modifyBy;
        }

        public int getCouCnt() {
            return couCnt;
        }

        public void setCouCnt(int couCnt) {
            this.couCnt = couCnt;
        }

        public int getWarnNum() {
            return warnNum;
        }

        public void setWarnNum(int warnNum) {
            this.warnNum = warnNum;
        }

        public String getUseStartTime() {
            return useStartTime;
        }

        public void setUseStartTime(String useStartTime) {
            this.useStartTime = useStartTime;
        }

        public int getLimitAmt() {
            return limitAmt;
        }

        /**
         * No range check: a negative or zero amount is stored as given.
         */
        public void setLimitAmt(int limitAmt) {
            this.limitAmt = limitAmt;
        }

        public String getCouType() {
            return couType;
        }

        public void setCouType(String couType) {
            this.couType = couType;
        }

        public Object getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(Object imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getCouStartTime() {
            return couStartTime;
        }

        public void setCouStartTime(String couStartTime) {
            this.couStartTime = couStartTime;
        }

        public Object getCreateBy() {
            return createBy;
        }

        public void setCreateBy(Object createBy) {
            this.createBy = createBy;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }

        public String getFaceValue() {
            return faceValue;
        }

        public void setFaceValue(String faceValue) {
            this.faceValue = faceValue;
        }

        public Object getDays() {
            return days;
        }

        /**
         * Accepts any object, so a number or a String for the day count is kept as it is.
         */
        public void setDays(Object days) {
            this.days = days;
        }

        public String getCouName() {
            return couName;
        }

        public void setCouName(String couName) {
            this.couName = couName;
        }

        public String getStatus() {
            return status;
        }

        /**
         * Stores any code without checking it against the known set.
         */
        public void setStatus(String status) {
            this.status = status;
        }
    }
}
