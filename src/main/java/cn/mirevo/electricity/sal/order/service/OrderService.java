package cn.mirevo.electricity.sal.order.service;

import cn.mirevo.customer.center.enums.electricity.PlatformEnum;
import cn.mirevo.electricity.common.dto.PlatformMsgDto;
import cn.mirevo.electricity.sal.order.dto.DecryptResDto;
import cn.mirevo.electricity.sal.order.dto.OrderItem;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;

/**
 * @Description: 订单service
 */
public interface OrderService {
    /**
     * order服务返回当前平台
     */
    PlatformEnum getPlatformEnum();

    /**
     * 第一次同步订单
     * @param bizId 租户id
     * @param shopId 店铺id
     * @param appId 应用id
     * @param lastOrderCreateTime 从该时间往前同步
     */
    public void syncHistoryOrder(Long bizId, String shopId, String appId, LocalDateTime lastOrderCreateTime);

    /**
     * 解码
     * @param shopId
     * @param content
     * @return
     */
    DecryptResDto decrypt(String shopId, String content);

    /**
     * 批量解码手机号
     * @param shopId
     * @param contents
     * @return
     */
    List<DecryptResDto> batchDecrypt(String shopId, Collection<String> contents);

    /**
     * 批量写入es
     * @param bizId
     * @param orderItems
     */
    public void batchInsertOrder(String bizId, Collection<OrderItem> orderItems);


    /**
     * 处理退款消息
     * @param dto
     */
    void handleRefundMsg(PlatformMsgDto dto);

    /**
     * 处理订单消息
     * @param dto
     */
    void handleTradeMsg(PlatformMsgDto dto);

}
