/*
 * Holds a shop record with its subscription, authorization and payment details plus order and
 * decode totals. Lombok @Data builds accessors, equals, hashCode and toString from every field.
 */
package cn.mirevo.electricity.sal.app.dto;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Id;

import lombok.Data;

@Data
public class BizShopResp implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances compatible across recompiles; changing
     * it breaks reading data written earlier.
     */
    private static final long serialVersionUID = -5468054802011924678L;

    @Id
    private Long id;

    /**
     * 组织id
     */
    private Long bizId;

    /**
     * 渠道
     */
    private Integer platform;

    /**
     * 店铺编号
     */
    private String shopId;

    /**
     * 应用id
     */
    private String appId;

    /**
     * 订阅状态
     */
    private Integer subscribeStatus;

    /**
     * 授权状态
     */
    private Integer authStatus;

    /**
     * 订单号
     */
    private String orderNo;

    /**
     * 支付时间
     */
    private Date payTime;

    /**
     * 单品金额
     */
    private Long price;

    /**
     * 支付状态
     */
    private Integer payStatus;

    /**
     * 时长
     */
    private Integer skuInterval;

    /**
     * 订阅人手机号
     */
    private String subscriberMobile;

    /**
     * 产品套餐文案
     */
    private String skuVersionText;

    /**
     * 授权时间
     */
    private Date authTime;

    /**
     * 授权生效时间
     */
    private Date authEffectTime;

    /**
     * 授权过期时间
     */
    private Date authExpireTime;

    /**
     * 创建时间
     */
    private Date createTime;

    /**
     * These fields stay null until set, so callers must check the totals before unboxing.
     */
    private String shopName;
    /**
     * 订单数
     */
    private Long totalOrderCount;
    /**
     * 解码总数
     */
    private Long totalDecodeCount;
}
