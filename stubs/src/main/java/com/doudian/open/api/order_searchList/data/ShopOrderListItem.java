// Replacement for the Doudian open SDK's ShopOrderListItem (one order; times in epoch seconds, amounts in fen), written from this project's callers.
package com.doudian.open.api.order_searchList.data;

import java.util.List;

import lombok.Data;

@Data
public class ShopOrderListItem {
    private String orderId;
    private Long shopId;
    private String shopName;
    private Long appId;
    private Long biz;
    private String bizDesc;
    private String doudianOpenId;
    private Long orderStatus;
    private String orderStatusDesc;
    private Long mainStatus;
    private String mainStatusDesc;
    private Long orderType;
    private String orderTypeDesc;
    private Long bType;
    private String bTypeDesc;
    private Long createTime;
    private Long updateTime;
    private Long payTime;
    private Long payType;
    private String channelPaymentNo;
    private Long orderAmount;
    private Long payAmount;
    private Long postAmount;
    private Long promotionAmount;
    private String buyerWords;
    private String encryptPostTel;
    private String encryptPostReceiver;
    private PostAddr postAddr;
    private List<SkuOrderListItem> skuOrderList;
    private List<LogisticsInfoItem> logisticsInfo;
}
