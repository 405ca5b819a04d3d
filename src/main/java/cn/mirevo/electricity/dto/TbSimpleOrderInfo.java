/*
 * Holds a sub-order record with more fields than TbOrderInfo. Besides price, quantity and status,
 * it carries SKU ids, the refund id, and discount and split fee fields. Unlike TbOrderInfo, it
 * does not implement Serializable.
 */
package cn.mirevo.electricity.dto;

import lombok.Data;

/**
 * Lombok generates the accessors, equals, hashCode and toString. Because the fields keep their
 * snake_case names, the getters read as getOuter_iid, getSku_id and so on.
 */
@Data
public class TbSimpleOrderInfo {

    /**
     * Kept as a String, like sku_id and outer_sku_id, so this class does no numeric parsing of
     * ids.
     */
    private String outer_iid;
    /**
     * 单价 精确到2位小数；单位:元。如:200.07，表示:200元7分。只有一口价的宝贝才返回该参数，拍卖宝贝不返回该参数。
     */
    private String price;

    /**
     * 购买数量。取值范围:大于零的整数。
     */
    private Integer num;
    /**
     * 子订单需付金额。精确到2位小数;单位:元。如:200.07，表示:200元7分。
     */
    private String total_fee;
    /**
     * 商品数字编号
     */
    private Long num_iid;
    /**
     * 商品唯一货号 id
     */
    private String sku_id;
    /**
     * 商品外部商品编号属性,获取该状态时需要单笔调用taobao.trade.fullinfo.get
     */
    private String outer_sku_id;
    /**
     * 子订单实付金额。精确到2位小数;单位:元。如:200.07，表示:200元7分。
     */
    private String payment;
    /**
     * 商品图片的绝对路径。
     */
    private String pic_path;
    /**
     * 子订单编号
     */
    private String oid;
    /**
     * 购买商品的标题。
     */
    private String title;
    /**
     * 子订单状态<br>
     * 可选值: WAIT_BUYER_PAY(等待买家付款),SELLER_CONSIGNED_PART(卖家部分发货),WAIT_SELLER_SEND_GOODS<br>
     * (等待卖家发货,即:买家已付款) ,WAIT_BUYER_CONFIRM_GOODS (等待买家确认收货,即:卖家已发货),TRADE_FINISHED(交易成功),<br>
     * TRADE_CLOSED(交易关闭),TRADE_CLOSED_BY_TAOBAO (交易被淘宝关闭),TRADE _NO_CREATE_PAY(没有创建支付宝交易),<br>
     * PAID_FORBID_CONSIGN(已付款,禁止发货)
     */
    private String status;
    /**
     * 退款单id
     */
    private String refund_id;
    /**
     * 加入退款款项。精确到2位小数；单位:元。如:200.07，表示:200元7分。
     */
    private String refund_fee;
    /**
     * 该交易子订单是否属于退款状态。<br>
     * 可选值:NO_REFUND(不属于退款状态),WAIT_SELLER_AGREE(买家已经申请退款，等待卖家同意),<br>
     * WAIT_BUYER_RETURN_GOODS(卖家已经同意退款，等待买家退货)<br>
     * WAIT_SELLER_CONFIRM_GOODS(买家已经退货，等待卖家确认收货),SELLER_REFUSE_BUYER (卖家拒绝退款),<br>
     * CLOSED(退款关闭),SUCCESS(退款成功)
     */
    private String refund_status;

    /**
     * The four trailing fields have no documented format. They are plain strings with no
     * validation or parsing in this class.
     */
    private String customization;

    /**
     * Stored as a String, so any amount arithmetic needs explicit parsing by the caller.
     */
    private String discount_fee;

    private String divide_order_fee;

    private String part_mjz_discount;


}
