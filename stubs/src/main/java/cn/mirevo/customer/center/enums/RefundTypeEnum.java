// Stand-in for the customer center's enum RefundTypeEnum, written from this project's callers.
package cn.mirevo.customer.center.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum RefundTypeEnum {
    /** 仅退款 */
    ONLY_REFUND(1),
    /** 退货退款 */
    WAY_BACK(2),
    /** 换货 */
    EXCHANGE(3);

    private final int value;
}
