// Stand-in for the customer center's enum YzRefundTypeEnum (Youzan refund_type to customer-center refund type), written from this project's callers.
package cn.mirevo.customer.center.enums.electricity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum YzRefundTypeEnum {
    REFUND_ONLY("REFUND_ONLY", 1),
    REFUND_AND_RETURN("REFUND_AND_RETURN", 2),
    EXCHANGE_GOODS_FLOW("EXCHANGE_GOODS_FLOW", 3);

    private final String type;
    /** 客户中心退款类型 */
    private final int value;

    public static YzRefundTypeEnum get(String type) {
        for (YzRefundTypeEnum e : values()) {
            if (e.type.equals(type)) {
                return e;
            }
        }
        return null;
    }
}
