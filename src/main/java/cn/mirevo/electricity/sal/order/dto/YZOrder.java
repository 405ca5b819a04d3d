/*
 * Binds a Youzan trade JSON object to typed fields. Each fastjson @JSONField maps a snake_case key
 * such as full_order_info to its camelCase field, and the full order info reuses the Youzan SDK
 * model.
 */
package cn.mirevo.electricity.sal.order.dto;

import cn.mirevo.electricity.sal.order.dto.yz.DeliveryOrder;
import cn.mirevo.electricity.sal.order.dto.yz.OrderPromotion;
import cn.mirevo.electricity.sal.order.dto.yz.QrInfo;
import cn.mirevo.electricity.sal.order.dto.yz.RefundOrder;

import com.alibaba.fastjson.annotation.JSONField;
import com.youzan.cloud.open.sdk.gen.v4_0_2.model.YouzanTradesSoldGetResult;

import java.util.List;

import lombok.Data;

@Data
public class YZOrder {

    @JSONField(name = "full_order_info")
    private YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo fullOrderInfo;

    @JSONField(name = "delivery_order")
    private DeliveryOrder deliveryOrder;

    @JSONField(name = "order_promotion")
    private OrderPromotion orderPromotion;

    /**
     * A JSON array under refund_order becomes a list with one RefundOrder per element; an absent
     * key leaves the list null.
     */
    @JSONField(name = "refund_order")
    private List<RefundOrder> refundOrder;

    @JSONField(name = "qr_info")
    private QrInfo qrInfo;

}
