package cn.mirevo.electricity.dto;

import java.util.List;

import lombok.Data;

/**
 * 淘宝子订单列表
 */
@Data
public class TbSimpleOrderList {

    /**
     * 子订单
     */
    private List<TbSimpleOrderInfo> order;
}
