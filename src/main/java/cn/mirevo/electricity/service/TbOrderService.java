/*
 * Contract for the order operations: listing orders, handling message data received for an app key
 * and shop, and updating an order's detail either by order ID or by refund ID.
 */
package cn.mirevo.electricity.service;

import cn.mirevo.electricity.dto.TbOrderListReq;
import cn.mirevo.electricity.resp.TbOrderResp;

import java.util.List;

/**
 * 淘系订单接口
 */
public interface TbOrderService {

    List<TbOrderResp> queryTbOrderList(TbOrderListReq listReq);

    /**
     * The int shopId here differs in type from the Long shopId that updateDetailByTid takes.
     */
    String handleMsg(final String data, final String appKey, final int shopId);

    /**
     * 根据订单ID更新订单
     */
    void updateDetailByTid(final Long tid, final Integer status, final Long shopId, final String remark, final int who);

    /**
     * Refund-side counterpart of updateDetailByTid.
     */
    void updateDetailByRefundId(final Long id,
                                final Integer status,
                                final Long roleId,
                                final Long roleAppId,
                                final Long orderId,
                                final String appOrderId,
                                final String msg,
                                final int tid);

}
