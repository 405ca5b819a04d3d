package cn.mirevo.electricity.dto;

import lombok.Data;

/**
 * 淘宝订单details
 */
@Data
public class TbSimpleTradeInfo {

    /**
     * 对应直接拿到的订单列表里每一条的open_uid
     */
    private String buyer_open_uid;

    /**
     * 创建时间，订单创建时间。格式:yyyy-MM-dd HH:mm:ss
     */
    private String created;

    /**
     * 实付，精确到2位小数，单位:元。如:200.07，表示:200元7分
     */
    private String payment;

    /**
     * 交易tid，交易唯一编号
     */
    private String tid;

    /**
     * 付款时间。格式:yyyy-MM-dd HH:mm:ss
     */
    private String pay_time;

    /**
     * 订单状态
     */
    private String status;

    /**
     * 子订单list
     */
    private TbSimpleOrderList orders;

    /**
     * 卖家备注
     */
    private String seller_memo;

    /**
     * c2c交易买家的备注
     */
    private String buyer_memo;

    /**
     * 邮费。精确到2位小数;单位:元。如:200.07，表示:200元7分
     */
    private String post_fee;

    /**
     * 是否存在邮费
     */
    private Boolean has_post_fee;

    /**
     * 卖家昵称
     */
    private String seller_nick;

    /**
     * 最近修改时间，格式:yyyy-MM-dd HH:mm:ss
     */
    private String modified;

    /**
     * 总退款金额（退邮费或商品），精确到2位小数，单位:元。如:200.07，表示:200元7分
     */
    private String refund_fee;

    /**
     * 退款状态
     */
    private String refund_status;

    /**
     * 优惠明细列表
     */
    private TbSimpleOrderPromotionDetail promotion_details;
}
