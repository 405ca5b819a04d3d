/*
 * Holds one sub-order of a trade as plain data. Prices, fees and refunds are kept as decimal
 * strings, not numbers, so callers must parse them before doing any arithmetic.
 */
package cn.mirevo.electricity.dto;

import java.io.Serializable;

import lombok.Data;

/**
 * Lombok generates the accessors, equals, hashCode and toString. Because the fields keep their
 * snake_case names, the getters read as getRefund_status, getTotal_fee and so on.
 */
@Data
public class TbOrderInfo implements Serializable {
    /**
     * A fixed version id keeps serialized instances readable across builds, as long as the field
     * changes stay compatible.
     */
    private static final long serialVersionUID = 1144746927850882925L;

    /**
     * 该交易子订单是否属于退款状态。
     */
    private String refund_status;

    /**
     * 单价 精确到2位小数；单位:元。如:200.07，表示:200元7分。
     */
    private String price;

    /**
     * 购买数量。取值范围:大于0的整数。
     */
    private Integer num;

    /**
     * 子订单需付金额。精确到2位小数;单位:元。如:200.07，表示:200元7分。
     */
    private String total_fee;

    /**
     * 商品数字编号。
     */
    private Long num_iid;

    /**
     * 子订单实付金额。精确到2位小数;单位:元。如:200.07，表示:200元7分。
     */
    private String payment;

    /**
     * 商品图片的绝对路径。
     */
    private String pic_path;

    /**
     * 子订单编号。
     */
    private String oid;

    /**
     * 购买商品的标题。
     */
    private String title;

    /**
     * 子订单状态。(默认值为：TRADE_NO_CREATE_PAY(没有创建支付宝交易)
     * <p>
     * 可选值: WAIT_BUYER_PAY(等待买家付款),SELLER_CONSIGNED_PART(卖家部分发货),WAIT_SELLER_SEND_GOODS (等待卖家发货,即:买家已付款) ,WAIT_BUYER_CONFIRM_GOODS (等待买家确认收货,即:卖家已发货),TRADE_FINISHED(交易成功),TRADE_CLOSED(交易关闭),TRADE_CLOSED_BY_TAOBAO (交易被淘宝关闭),TRADE _NO_CREATE_PAY(没有创建支付宝交易),PAID_FORBID_CONSIGN(已付款,禁止发货)
     */
    private String status;

    /**
     * 加入退款款项。精确到2位小数；单位:元。如:'200.07'，表示:200元7分。
     */
    private String refund_fee;
}
