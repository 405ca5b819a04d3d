/*
 * Holds one refund's state bound by fastjson, and builds or refreshes it from a YzRefundMsg; both
 * methods copy matching properties first, then overwrite three fields so the explicit mapping
 * wins.
 */
package cn.mirevo.electricity.sal.order.dto.yz;

import cn.mirevo.electricity.sal.order.dto.YzRefundMsg;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;

import lombok.Data;

import org.springframework.beans.BeanUtils;

@Data
public class RefundOrder {
    /**
     * 订单关联明细ID
     */
    @JSONField(name = "oids")
    private String oids;
    /**
     * 退款金额
     */
    @JSONField(name = "refund_fee")
    private String refundFee;

    /**
     * 退款id
     */
    @JSONField(name = "refund_id")
    private String refundId;

    /**
     * 退款状态
     */
    @JSONField(name = "refund_state")
    private Integer refundState;

    /**
     * 退款类型
     */
    @JSONField(name = "refund_type")
    private Integer refundType;

    /**
     * 退款事件
     */
    @JSONField(name = "refund_event")
    private String refundEvent;

    /**
     * 退款类型描述
     */
    @JSONField(name = "refund_type_str")
    private String refundTypeStr;
    /**
     * 退货原因
     */
    @JSONField(name = "refund_reason")
    private String refundReason;
    /**
     * 退货描述
     */
    @JSONField(name = "refund_reason_desc")
    private String refundReasonDesc;

    /**
     * 更新时间
     */
    @JSONField(name = "update_time")
    private Date updateTime;

    public static RefundOrder toRefundOrder(YzRefundMsg yzRefundMsg, String refundType) {
        RefundOrder refundOrder = new RefundOrder();
        // Spring copies only properties with matching names and assignable types, so fields
        // without such a counterpart in the message stay null.
        BeanUtils.copyProperties(yzRefundMsg, refundOrder);
        // The refundType argument lands in refundEvent, while the message's own refundType goes to
        // refundTypeStr; the Integer refundType field is left to the copy.
        refundOrder.setRefundEvent(refundType);
        refundOrder.setRefundTypeStr(yzRefundMsg.getRefundType());
        refundOrder.setRefundFee(yzRefundMsg.getRefundedFee());
        return refundOrder;
    }
    public static void updateRefundOrder(RefundOrder refundOrder, YzRefundMsg yzRefundMsg, String refundType) {
        // This copy also writes null message values over existing fields; the setters below then
        // reapply the same mapping as toRefundOrder.
        BeanUtils.copyProperties(yzRefundMsg, refundOrder);
        refundOrder.setRefundEvent(refundType);
        refundOrder.setRefundTypeStr(yzRefundMsg.getRefundType());
        refundOrder.setRefundFee(yzRefundMsg.getRefundedFee());
    }

}
