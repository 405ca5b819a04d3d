/*
 * Returns one shop relation's identifiers, name, business type, subscription status and
 * authorization status for shop queries; it carries no tokens or payment data.
 */
package cn.mirevo.electricity.resp;

import java.io.Serializable;

import lombok.Data;

/**
 * 按条件查询的店铺信息
 */
@Data
public class QueryShopResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long id;

    /**
     * 商户id
     */
    private Long bizId;

    /**
     * 平台
     */
    private Integer platform;

    private Integer businessType;

    /**
     * 店铺id
     */
    private String shopId;

    private String appId;

    /**
     * 店铺名称
     */
    private String shopName;

    /**
     * 订阅任务状态
     */
    private Integer subscribeStatus;

    /**
     * 授权状态
     */
    private Integer authStatus;
}
