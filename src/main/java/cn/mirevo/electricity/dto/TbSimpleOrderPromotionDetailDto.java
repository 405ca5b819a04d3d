package cn.mirevo.electricity.dto;

import lombok.Data;

/**
 * 优惠明细
 */
@Data
public class TbSimpleOrderPromotionDetailDto {

    /**
     * 优惠策略id
     */
    private String promotion_id;

    /**
     * 优惠描述
     */
    private String promotion_desc;

    /**
     * 赠品数
     */
    private String gift_item_num;

    /**
     * 赠品id
     */
    private String gift_item_id;

    /**
     * 赠品名称
     */
    private String gift_item_name;

    /**
     * 优惠金额
     */
    private String discount_fee;

    /**
     * 优惠名称
     */
    private String promotion_name;

    /**
     * 等于promotion_id
     */
    private String id;
}
