/*
 * Holds the fields of a subscription message as plain data; Lombok's @Data generates the
 * accessors, equals, hashCode and toString, so the class has no logic of its own.
 */
package cn.mirevo.electricity.sal.app.dto;

import java.util.Date;

import lombok.Data;

@Data
public class SubscribeMessageDto {
    private String appId;
    private String buyerId; // 买家id
    private String buyerPhone;
    private String kdtId; // 店铺id
    private String openId;
    private String orderNo; // 关联的订单号
    private Date payTime;
    private Long price;
    private String shopRole;
    private String shopType;
    private Integer skuIntervalText;
    private String skuVersionText;
    private Integer status;
    private String type;
}
