// Replacement for the Youzan open SDK's YouzanTradesSoldGetResult, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v4_0_2.model;

import com.youzan.cloud.open.sdk.api.APIResult;

import java.util.Date;
import java.util.List;

import lombok.Data;

public class YouzanTradesSoldGetResult extends APIResult<YouzanTradesSoldGetResult.YouzanTradesSoldGetResultData> {

    @Data
    public static class YouzanTradesSoldGetResultData {
        private Long totalResults;
        /**
         * Holds only the fields this project reads; the SDK's result classes declare many more.
         */
        private List<YouzanTradesSoldGetResultFullorderinfolist> fullOrderInfoList;
    }

    @Data
    public static class YouzanTradesSoldGetResultFullorderinfolist {
        private YouzanTradesSoldGetResultFullorderinfo fullOrderInfo;
    }

    @Data
    public static class YouzanTradesSoldGetResultFullorderinfo {
        private YouzanTradesSoldGetResultOrderinfo orderInfo;
        private YouzanTradesSoldGetResultAddressinfo addressInfo;
        private YouzanTradesSoldGetResultBuyerinfo buyerInfo;
        private List<YouzanTradesSoldGetResultOrders> orders;
        private YouzanTradesSoldGetResultPayinfo payInfo;
        private YouzanTradesSoldGetResultSourceinfo sourceInfo;
        private YouzanTradesSoldGetResultRemarkinfo remarkInfo;
    }

    @Data
    public static class YouzanTradesSoldGetResultOrderinfo {
        private String tid;
        private String status;
        private Long type;
        private Long payType;
        private Long closeType;
        private Date created;
        private Date payTime;
        private Date updateTime;
    }

    @Data
    public static class YouzanTradesSoldGetResultAddressinfo {
        private String receiverName;
        private String receiverTel;
        private String deliveryProvince;
        private String deliveryCity;
        private String deliveryDistrict;
        private String deliveryAddress;
    }

    @Data
    public static class YouzanTradesSoldGetResultBuyerinfo {
        private String buyerPhone;
        private String fansNickname;
    }

    @Data
    public static class YouzanTradesSoldGetResultOrders {
        private String title;
        private String alias;
        private Long num;
        /** yuan, e.g. "99.00" */
        private String totalFee;
        private String discountPrice;
        private String picPath;
        private String goodsUrl;
        private String skuPropertiesName;
    }

    @Data
    public static class YouzanTradesSoldGetResultPayinfo {
        private String payment;
        private List<String> outerTransactions;
        private List<String> transaction;
        private List<YouzanTradesSoldGetResultPhasepayments> phasePayments;
    }

    @Data
    public static class YouzanTradesSoldGetResultPhasepayments {
        private String realPrice;
        private String outerTransactionNo;
        private String innerTransactionNo;
    }

    @Data
    public static class YouzanTradesSoldGetResultSourceinfo {
        private YouzanTradesSoldGetResultSource source;
    }

    @Data
    public static class YouzanTradesSoldGetResultSource {
        private String platform;
    }

    @Data
    public static class YouzanTradesSoldGetResultRemarkinfo {
        private String buyerMessage;
        private String tradeMemo;
    }
}
