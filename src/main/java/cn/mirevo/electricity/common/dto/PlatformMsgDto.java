/*
 * Carries one pushed platform message through the Kafka consumer and its handlers, and can turn it
 * into a callback record row for storage.
 */
package cn.mirevo.electricity.common.dto;

import cn.mirevo.customer.center.dto.req.order.OrderSubmitReq;
import cn.mirevo.electricity.dal.entity.ElectricityMsgCallbackRecord;

import java.util.Date;

import lombok.Data;

/**
 * 平台推送的消息，经kafka分发给各处理器；处理器把要提交到客户中心的数据放在submitReq上
 */
@Data
public class PlatformMsgDto {
    private String msg;
    private Integer platform;
    private String clientId;
    private String eventType;
    /**
     * Starts non-null so handlers can set its fields directly; the consumer submits it only after
     * a handler has set bizId.
     */
    private OrderSubmitReq submitReq = new OrderSubmitReq();

    public ElectricityMsgCallbackRecord buildMsgCallbackRecord() {
        ElectricityMsgCallbackRecord record = new ElectricityMsgCallbackRecord();
        record.setPlatform(platform);
        record.setClientId(clientId);
        record.setEventType(eventType);
        record.setMsg(msg);
        record.setCreateTime(new Date());
        return record;
    }
}
