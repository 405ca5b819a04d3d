/*
 * Runs two scheduled DouService tasks, each first firing one interval after startup.
 */
package cn.mirevo.electricity.job;

import cn.mirevo.electricity.sal.order.service.DouService;

import javax.annotation.Resource;

import org.springframework.scheduling.annotation.Scheduled;
import org.springframework.stereotype.Component;

/**
 * 抖店定时任务：拉取最近10分钟的订单，解密未解密的客户信息
 */
@Component
public class DouOrderJob {

    @Resource
    private DouService douService;

    /**
     * fixedRate times each run from the start of the previous one, whatever that run took.
     */
    @Scheduled(fixedRateString = "${dou.order.fetch.interval}", initialDelayString = "${dou.order.fetch.interval}")
    public void fetchOrderInfo() {
        douService.fetchOrderInfo();
    }

    /**
     * fixedDelay counts the interval from the end of the previous decode run.
     */
    @Scheduled(fixedDelayString = "${dou.customer.decode.interval}", initialDelayString = "${dou.customer.decode.interval}")
    public void decodeCustomerInfo() {
        douService.decodeCustomerInfo();
    }
}
