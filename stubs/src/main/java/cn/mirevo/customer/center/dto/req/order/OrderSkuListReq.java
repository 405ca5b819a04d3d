// Stand-in for the customer center's API type OrderSkuListReq, written from this project's callers.
package cn.mirevo.customer.center.dto.req.order;

import java.io.Serializable;

import lombok.Data;

/**
 * 订单商品，金额单位分
 */
@Data
public class OrderSkuListReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long bizId;
    private Integer platformType;
    private String skuName;
    /** 商品编号 */
    private String alias;
    private String goodsUrl;
    private String skuImgUrl;
    private String skuProperties;
    private Long goodsNum;
    private Long totalPrice;
    /** 实收 */
    private Long skuAmount;
}
