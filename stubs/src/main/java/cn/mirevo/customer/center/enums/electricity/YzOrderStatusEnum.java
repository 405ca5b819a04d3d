// Stand-in for the customer center's enum YzOrderStatusEnum (Youzan order status to customer-center order status), written from this project's callers.
package cn.mirevo.customer.center.enums.electricity;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * orderStatus（客户中心订单状态）：1待付款 2待发货 3已发货 4交易成功 5交易关闭
 */
@Getter
@AllArgsConstructor
public enum YzOrderStatusEnum {
    WAIT_BUYER_PAY(1),
    TRADE_PAID(2),
    /** 待成团、待接单 */
    WAIT_CONFIRM(2),
    WAIT_SELLER_SEND_GOODS(2),
    WAIT_BUYER_CONFIRM_GOODS(3),
    TRADE_SUCCESS(4),
    TRADE_CLOSED(5);

    private final Integer orderStatus;

    /** 按有赞状态名查找，未知返回null */
    public static YzOrderStatusEnum getByEnumName(String name) {
        for (YzOrderStatusEnum e : values()) {
            if (e.name().equals(name)) {
                return e;
            }
        }
        return null;
    }
}
