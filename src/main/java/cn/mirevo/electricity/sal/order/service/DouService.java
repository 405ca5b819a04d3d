/*
 * Declares the order operations for one channel: listing orders for a DouOrderReq, syncing past
 * orders from a creation time over a span of minutes, fetching order info, decoding customer info,
 * decrypting mobile data for a DouDecryptReq, and a combined sync-and-decrypt step.
 */
package cn.mirevo.electricity.sal.order.service;

import cn.mirevo.electricity.sal.order.dto.doudian.DouDecryptMobileResp;
import cn.mirevo.electricity.sal.order.dto.doudian.DouDecryptReq;
import cn.mirevo.electricity.sal.order.dto.doudian.DouOrderReq;
import cn.mirevo.electricity.sal.order.dto.doudian.DouOrderResp;

import java.time.LocalDateTime;
import java.util.List;

public interface DouService {

    List<DouOrderResp> queryDouOrderList(DouOrderReq douOrderReq);

    /**
     * @param bizId
     * @param appNo
     * @param sellerId
     * @param createTime 订单初始创建时间
     */
    void syncHistoryOrder(Long bizId, String appNo, Long sellerId, LocalDateTime createTime, Long minutes);

    void fetchOrderInfo();

    void decodeCustomerInfo();
    List<DouDecryptMobileResp> douDecryptMobileData(DouDecryptReq douDecryptReq);

    /**
     * Takes the same identifiers and start time as syncHistoryOrder but no minutes span.
     */
    void syncOrderAndDecryptMobile(Long bizId, String appNo, Long sellerId, LocalDateTime createTime);
}
