/*
 * Carries one shop record back to callers as a Lombok @Data bean, so accessors, equals, hashCode
 * and toString are generated, with its order, payment, authorization and count fields as boxed
 * types that may be null.
 */
package cn.mirevo.electricity.dto;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Id;

import lombok.Data;

/**
 * @Description 店铺响应信息
 */
@Data
public class BizShopResp implements Serializable {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -5468054802011924678L;
    @Id
    private Long   id;
    private Long   bizId;
    private Integer platform;
    private Integer businessType;
    private String shopId;
    private String appId;
    private Integer subscribeStatus;
    private Integer authStatus;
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
    private String shopName;
    private Long totalOrderCount;
    private Long totalDecodeCount;

    /**
     * 账单来源列表
     */
    private List<String> orderSourceList;

}
