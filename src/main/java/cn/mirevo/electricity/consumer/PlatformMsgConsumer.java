/*
 * Consumes platform callback messages from Kafka. Each JSON message is parsed into a
 * PlatformMsgDto and passed in turn to the app handler, the customer handler, and the trade and
 * refund handlers of the platform's order service. If a handler has set a business id on the
 * submit request, the request is then sent to the order center.
 */
package cn.mirevo.electricity.consumer;

import cn.mirevo.customer.center.dto.req.order.OrderSubmitReq;
import cn.mirevo.customer.center.service.OrderCenterService;
import cn.mirevo.electricity.common.dto.PlatformMsgDto;
import cn.mirevo.electricity.common.utils.JacksonUtils;
import cn.mirevo.electricity.customer.YZCustomerService;
import cn.mirevo.electricity.sal.app.service.YZService;
import cn.mirevo.electricity.sal.order.service.OrderProxy;
import cn.mirevo.electricity.sal.order.service.OrderService;

import java.io.IOException;
import java.util.Objects;

import javax.annotation.Resource;

import org.springframework.kafka.annotation.KafkaListener;
import org.springframework.stereotype.Component;

/**
 * 平台推送消息的消费者：交给每个处理器（各自忽略不属于自己的消息类型），再把处理器填好的数据提交到客户中心
 */
@Component
public class PlatformMsgConsumer {

    @Resource
    private YZService yzService;

    @Resource
    private YZCustomerService yzCustomerService;

    @Resource
    private OrderProxy orderProxy;

    @Resource
    private OrderCenterService orderCenterService;

    @KafkaListener(topics = "${kafka.topic.elec.callback.msg}")
    public void consume(String message) throws IOException {
        // A parse failure throws IOException out of the listener, so no handler runs for that
        // message.
        PlatformMsgDto platformMsgDto = JacksonUtils.getInstance().readValue(message, PlatformMsgDto.class);
        yzService.handleELecPlatformMsg(platformMsgDto);
        yzCustomerService.handleCustomerMsg(platformMsgDto);
        // The order service is chosen by the message's platform value.
        OrderService orderService = orderProxy.selectOrderService(platformMsgDto.getPlatform());
        orderService.handleTradeMsg(platformMsgDto);
        orderService.handleRefundMsg(platformMsgDto);
        OrderSubmitReq submitReq = platformMsgDto.getSubmitReq();
        // A null bizId means no handler filled the request, so nothing is submitted.
        if (Objects.nonNull(submitReq) && Objects.nonNull(submitReq.getBizId())) {
            orderCenterService.submit(submitReq);
        }
    }
}
