package cn.mirevo.electricity.dto;

/**
 * 淘系订单列表查询请求
 */
public class TbOrderListReq {
}
