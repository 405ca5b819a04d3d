// Stand-in for the customer center's enum YzTradeMsgTypeEnum (Youzan trade push types), written from this project's callers.
package cn.mirevo.customer.center.enums.electricity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum YzTradeMsgTypeEnum {
    TRADE_TRADE_CREATE("trade_TradeCreate"),
    TRADE_TRADE_BUYER_PAY("trade_TradeBuyerPay"),
    TRADE_TRADE_PAID("trade_TradePaid"),
    TRADE_TRADE_SELLER_SHIP("trade_TradeSellerShip"),
    TRADE_TRADE_SUCCESS("trade_TradeSuccess"),
    TRADE_TRADE_CLOSE("trade_TradeClose"),
    TRADE_TRADE_MEMO_MODIFIED("trade_TradeMemoModified"),
    /** 卖家改收货地址 */
    TRADE_MESSAGES_THE_CHANGE_ADDRESSES("trade_MessagesTheChangeAddresses"),
    /** 买家改收货地址 */
    YOUZAN_TRADE_MESSAGES_THE_CHANGE_ADDRESSES_BY_BUYER("youzan_trade_MessagesTheChangeAddressesByBuyer");

    private final String type;

    public static YzTradeMsgTypeEnum get(String type) {
        for (YzTradeMsgTypeEnum e : values()) {
            if (e.type.equals(type)) {
                return e;
            }
        }
        return null;
    }
}
