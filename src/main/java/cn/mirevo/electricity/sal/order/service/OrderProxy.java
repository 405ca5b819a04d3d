/*
 * Routes order work to the right OrderService bean for each platform. After Spring injects the
 * context, afterPropertiesSet collects every OrderService bean into an EnumMap keyed by
 * getPlatformEnum. selectOrderService then turns a platform number into the enum and returns the
 * mapped bean, throwing BusinessException when either lookup finds nothing.
 */
package cn.mirevo.electricity.sal.order.service;

import cn.mirevo.customer.center.enums.electricity.PlatformEnum;

import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.InitializingBean;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Service;

/**
 * @Description: 订单代理
 */
@Service
public class OrderProxy implements InitializingBean {
    private static final Logger log = LoggerFactory.getLogger(OrderProxy.class);

    @Resource
    private ApplicationContext context;
    /**
     * 平台和service的对应关系
     */
    private EnumMap<PlatformEnum, OrderService> orderServiceMap;

    @Override
    public void afterPropertiesSet() {
        Map<String, OrderService> serviceMap = context.getBeansOfType(OrderService.class);
        orderServiceMap = new EnumMap<>(PlatformEnum.class);
        serviceMap.values().forEach(service ->{
            // If two beans report the same platform, the one seen later replaces the earlier; a
            // null platform makes EnumMap.put throw.
            orderServiceMap.put(service.getPlatformEnum(), service);
        } );
    }

    /**
     * 根据平台选择OrderService
     * @param platform
     * @return
     */
    public OrderService selectOrderService(Integer platform){
        // A number for which get returns null is rejected with a platform error.
        PlatformEnum platformEnum = PlatformEnum.get(platform);
        if (platformEnum == null){
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "platform不存在");
        }
        OrderService orderService = orderServiceMap.get(platformEnum);
        if (orderService == null){
            // A known platform with no registered OrderService bean is rejected separately.
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "orderService不存在");
        }
        return orderService;
    }

}
