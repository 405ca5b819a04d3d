/*
 * Maps a row of electricity_biz_shop_relation, which links a merchant's shop on one platform to an
 * app, along with its subscription, authorization and payment state and the OAuth tokens that
 * AppAccessTokenService reads and refreshes.
 */
package cn.mirevo.electricity.dal.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 商户店铺与平台应用的关系
 */
@Data
@Table(name = "electricity_biz_shop_relation")
public class ElectricityBizShopRelation {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private String shopId;
    private String appId;
    private Integer platform;
    private Integer businessType;
    private String shopName;
    private String shopLogo;
    private Integer subscribeStatus;
    private Integer authStatus;
    private String authCode;
    private String accessToken;
    private String refreshToken;
    /**
     * AppAccessTokenService treats a null value as a token that never expires.
     */
    private Date accessTokenExpireTime;
    private String orderNo;
    private Date payTime;
    private Long price;
    private Integer payStatus;
    private Integer skuInterval;
    private String subscriberMobile;
    private String skuVersionText;
    private Date authTime;
    private Date authEffectTime;
    private Date authExpireTime;
    private Date createTime;
    private Date updateTime;
}
