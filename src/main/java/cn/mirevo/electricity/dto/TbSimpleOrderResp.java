package cn.mirevo.electricity.dto;

import lombok.Data;

/**
 * 淘宝订单响应
 */
@Data
public class TbSimpleOrderResp {

    /**
     * 订单列表
     */
    private TbSimpleTradeList trades;

    /**
     * 请求id
     */
    private String request_id;

    /**
     * 订单总数量
     */
    private Integer total_results;

    /**
     * 是否还存在下一批
     */
    private Boolean has_next;
}
