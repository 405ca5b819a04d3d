/*
 * Carries an order's promotion data: three fee amounts kept as strings, plus lists of
 * PromotionItem and PromotionOrder, bound to JSON by fastjson.
 */
package cn.mirevo.electricity.sal.order.dto.yz;

import cn.mirevo.electricity.sal.order.dto.yz.orderpromotion.PromotionItem;
import cn.mirevo.electricity.sal.order.dto.yz.orderpromotion.PromotionOrder;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

import lombok.Data;

@Data
public class OrderPromotion {
    @JSONField(name = "adjust_fee")
    private String adjustFee;

    @JSONField(name = "item_discount_fee")
    private String itemDiscountFee;

    @JSONField(name = "order_discount_fee")
    private String orderDiscountFee;
    private List<PromotionItem> item;
    private List<PromotionOrder> order;
}
