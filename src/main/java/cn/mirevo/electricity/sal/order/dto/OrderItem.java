/*
 * Order record whose accessors, equality and toString come from Lombok @Data. It pairs platform,
 * business, shop and app identifiers with receiver and buyer contact details.
 */
package cn.mirevo.electricity.sal.order.dto;

import com.alibaba.fastjson.JSONObject;

import lombok.Data;

@Data
public class OrderItem {

    private Integer platformId;
    private Long bizId;
    private String shopId;
    private String appId;

    private String orderNo;
    private String receiverName;

    private String receiverPhone;
    private String receiverAddress;

    /**
     * Held alongside the receiver fields above rather than replacing them, so both forms travel
     * together.
     */
    private String decodeReceiverName;
    private String decodeReceiverPhone;
    private String decodeReceiverAddress;

    /**
     * 购买者电话
     */
    private String buyerPhone;

    /**
     * 购买者姓名
     */
    private String buyerName;

    /**
     * api 原始订单信息
     */
    private JSONObject orderInfo;
}
