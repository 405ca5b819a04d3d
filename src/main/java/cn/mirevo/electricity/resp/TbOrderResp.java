package cn.mirevo.electricity.resp;

/**
 * 淘系订单响应
 */
public class TbOrderResp {
}
