// Stand-in for the customer center's order service (its Dubbo API is not available here): it only logs what is submitted.
package cn.mirevo.customer.center.service;

import cn.mirevo.customer.center.dto.req.order.OrderSubmitReq;

import com.alibaba.fastjson.JSON;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OrderCenterService {
    private static final Logger log = LoggerFactory.getLogger(OrderCenterService.class);

    public void submit(OrderSubmitReq req) {
        log.info("OrderCenterService.submit (stand-in, not sent): {}", JSON.toJSONString(req));
    }
}
