/*
 * Describes one product line of an order: ids, name, picture, quantity, and original and total
 * amounts as Long values.
 */
package cn.mirevo.electricity.sal.order.dto.doudian;

import lombok.Data;

/**
 * @Description 订单商品
 */
@Data
public class DouOrderProductResp {
    private String orderId;
    private Long productId;
    private String productName;
    private String productPic;
    private Long skuId;
    private Long itemNum;
    private Long originAmount;
    private Long sumAmount;
}
