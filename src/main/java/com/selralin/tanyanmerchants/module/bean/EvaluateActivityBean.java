/*
 * Wraps one review with a status code and message. The data record holds the reviewer's name and
 * avatar URL, creation time, a star score, the text, picture URLs and a list of reply texts.
 */
package com.selralin.tanyanmerchants.module.bean;

import java.util.List;

/**
 * 订单评价 {code, msg, data}
 */
public class EvaluateActivityBean {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public DataBean getData() { return data; }

    public static class DataBean {
        private String publisherName;
        private String createTime;
        /**
         * feedbackStar is a double, so a fractional score such as 4.5 is kept. An absent score
         * reads 0.0.
         */
        private double feedbackStar;
        private String content;
        private String headImgUrl;
        /**
         * pictureArray and reply are null, not empty, when the reply leaves them out. Iterating
         * either without a null check would throw a NullPointerException.
         */
        private List<String> pictureArray;
        private List<ReplyBean> reply;

        public String getPublisherName() { return publisherName; }
        public String getCreateTime() { return createTime; }
        public double getFeedbackStar() { return feedbackStar; }
        public String getContent() { return content; }
        public String getHeadImgUrl() { return headImgUrl; }
        public List<String> getPictureArray() { return pictureArray; }
        public List<ReplyBean> getReply() { return reply; }

        /** 商家回复 */
        public static class ReplyBean {
            private String content;

            public String getContent() { return content; }
        }
    }
}
