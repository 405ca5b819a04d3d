/*
 * Adds HtOrderReq list retrieval, an insertToEs step and per-bizId result handling to
 * OrderService, so implementing beans get registered by OrderProxy.
 */
package cn.mirevo.electricity.sal.order.service;

import cn.mirevo.electricity.sal.order.dto.ht.HtOrderReq;
import cn.mirevo.electricity.sal.order.dto.ht.HtOrderResp;
import cn.mirevo.electricity.sal.order.dto.ht.HtOrderResult;

import java.util.List;

public interface HtOrderService extends OrderService {
    void getHtOrderList(HtOrderReq htOrderReq);
    void insertToEs(HtOrderResp orderResp);

    void handleOrders(Long bizId, List<HtOrderResult> orderResults);
}
