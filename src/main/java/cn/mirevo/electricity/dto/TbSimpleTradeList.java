package cn.mirevo.electricity.dto;

import java.util.List;

import lombok.Data;

/**
 * 淘宝订单列表
 */
@Data
public class TbSimpleTradeList {

    /**
     * 订单
     */
    private List<TbSimpleTradeInfo> trade;
}
