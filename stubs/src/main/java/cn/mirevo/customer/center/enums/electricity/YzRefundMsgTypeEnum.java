// Stand-in for the customer center's enum YzRefundMsgTypeEnum (Youzan refund push types), written from this project's callers.
package cn.mirevo.customer.center.enums.electricity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * refundStatus（客户中心退款状态）：1退款申请中 2退货中 3卖家拒绝 4退款成功 5退款关闭
 */
@Getter
@AllArgsConstructor
public enum YzRefundMsgTypeEnum {
    TRADE_REFUND_BUYERCREATED("trade_refund_BuyerCreated", 1),
    TRADE_REFUND_REFUNDSELLERAGREERETURNGOODS("trade_refund_RefundSellerAgreeReturnGoods", 2),
    TRADE_REFUND_REFUNDBUYERRETURNGOODS("trade_refund_RefundBuyerReturnGoods", 2),
    TRADE_REFUND_REFUNDSELLERREFUSEBUYERRETURNGOODS("trade_refund_RefundSellerRefuseBuyerReturnGoods", 3),
    /** 卖家同意退款（终态） */
    TRADE_REFUND_REFUNDSELLERAGREE("trade_refund_RefundSellerAgree", 4),
    /** 退货退款成功（终态） */
    TRADE_REFUND_REFUNDSUCCESS("trade_refund_RefundSuccess", 4),
    /** 一键/系统退款 */
    TRADE_REFUND_SYSREFUND("trade_refund_SysRefund", 4),
    /** 买家取消退款 */
    TRADE_REFUND_REFUNDCLOSED("trade_refund_RefundClosed", 5);

    private final String type;
    private final Integer refundStatus;

    public static YzRefundMsgTypeEnum get(String type) {
        for (YzRefundMsgTypeEnum e : values()) {
            if (e.type.equals(type)) {
                return e;
            }
        }
        return null;
    }
}
