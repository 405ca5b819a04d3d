/*
 * Pulls orders for one shop from the remote order-list API and writes them into the order search
 * index through OrderEsService. Every request body is built from an HtOrderReq, and getParamMap
 * adds a salted MD5 signature to it. syncHistoryOrder walks backwards through time in 90-day
 * windows, one page at a time, with retries in getHtOrders, and hands each non-empty page to
 * handleOrders. handleOrders skips order numbers that are already indexed and adds what it writes
 * to a per-thread counter. getHtOrderList and insertToEs build the same OrderItem mapping, but
 * they write every result without that duplicate check.
 */
package cn.mirevo.electricity.sal.order.service.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DatePattern;
import cn.mirevo.customer.center.enums.electricity.PlatformEnum;
import cn.mirevo.electricity.common.dto.PlatformMsgDto;
import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;
import cn.mirevo.electricity.dal.mapper.ElectricityBizShopRelationMapper;
import cn.mirevo.electricity.sal.order.dto.DecryptResDto;
import cn.mirevo.electricity.sal.order.dto.OrderItem;
import cn.mirevo.electricity.sal.order.dto.ht.HtOrderReq;
import cn.mirevo.electricity.sal.order.dto.ht.HtOrderResp;
import cn.mirevo.electricity.sal.order.dto.ht.HtOrderResult;
import cn.mirevo.electricity.sal.order.service.HtOrderService;
import cn.mirevo.electricity.sal.order.service.OrderEsService;

import com.alibaba.fastjson.JSONObject;
import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;
import com.kuaike.common.sqlbuilder.dto.PageDto;
import com.kuaike.common.utils.HttpClientUtils;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.util.DigestUtils;

/**
 * Order service for the HAI_TUN platform; the message, single-insert and decrypt hooks of
 * HtOrderService do no work here.
 */
@Service
public class HtOrderServiceImpl implements HtOrderService {

    private static final Logger log = LoggerFactory.getLogger(HtOrderServiceImpl.class);

    /**
     * Shared secret that getSign mixes into every request signature.
     */
    @Value("${ht.salt}")
    private String salt;

    @Value("${ht.orderList.url:https://openapi.htknow.com/openApi/order/list}")
    private String orderListUrl;

    /**
     * Earliest time the history sync reaches back to, parsed as yyyy-MM-dd HH:mm:ss; it is read on
     * every sync call, so a bad format fails at sync time and not at startup.
     */
    @Value("${ht.order.syncStartTime}")
    private String syncStartTime;

    @Resource
    private OrderEsService orderEsService;

    @Resource
    private ElectricityBizShopRelationMapper electricityBizShopRelationMapper;

    @Override
    public PlatformEnum getPlatformEnum() {
        return PlatformEnum.HAI_TUN;
    }

    @Override
    public void handleTradeMsg(PlatformMsgDto platformMsgDto) {
        return;
    }

    @Override
    public void handleRefundMsg(PlatformMsgDto platformMsgDto) {
        return;
    }

    /**
     * Counts orders written during the current syncHistoryOrder run on this thread; it is reset at
     * the start of each sync and logged at its end.
     */
    private final ThreadLocal<Integer> orderTotalCount = ThreadLocal.withInitial(() -> 0);

    /**
     * Starts from the window [lastOrderCreateTime-90d, lastOrderCreateTime] and moves it back 90
     * days each time a page comes back empty. Example with establishedTime 100 days back: [-90,0],
     * then [-100,-90] after the clamp, then the end becomes -100, which equals establishedTime,
     * and the loop stops. The first window is not clamped.
     */
    @Override
    public void syncHistoryOrder(Long bizId, String shopId, String appId, LocalDateTime lastOrderCreateTime) {
        LocalDateTime establishedTime = LocalDateTime.parse(syncStartTime, DatePattern.NORM_DATETIME_FORMATTER);
        LocalDateTime startLocalDateTime = lastOrderCreateTime.minusDays(90L);
        int pageNo = 1;
        int pageSize = 500;
        boolean hasNext = true;
        String authorId = shopId;
        // The counter lives in a ThreadLocal and may hold a value from an earlier call on a pooled
        // thread, so it must be cleared here.
        orderTotalCount.set(0);

        do {
            HtOrderResp resultData = getHtOrders(
                    3, authorId, startLocalDateTime.format(DatePattern.NORM_DATETIME_FORMATTER), lastOrderCreateTime.format(DatePattern.NORM_DATETIME_FORMATTER),
                    pageNo, pageSize);

            // Null means getHtOrders used up its retries, and the whole sync then stops, including
            // the older windows it has not reached yet.
            if (resultData == null) {
                log.error("海豚|通过订单创建时间，查询历史订单返回结果为空,startTime:{},endTime:{},pageNo:{}"
                        , startLocalDateTime, lastOrderCreateTime, pageNo);
                break;
            }
            List<HtOrderResult> resultList = resultData.getResult();
            if (CollectionUtil.isNotEmpty(resultList)) {
                // A failure while writing one page is only logged, so paging goes on and the
                // counter skips that page.
                try {
                    handleOrders(bizId, resultList);
                } catch (Exception e) {
                    log.error("海豚|syncHistoryOrder，处理订单异常", e);
                }
            }

            // An empty page is the only end-of-window signal. A short page, such as 120 of 500,
            // still leads to a request for the next page number.
            if (CollectionUtil.isEmpty(resultData.getResult())) {
                lastOrderCreateTime = startLocalDateTime;
                startLocalDateTime = startLocalDateTime.minusDays(90L);
                pageNo = 1;
                // Pulls the start forward to establishedTime only when the new window straddles
                // it, so the last window stops at that time and does not run past it.
                if (startLocalDateTime.isBefore(establishedTime) && lastOrderCreateTime.isAfter(establishedTime)) {
                    startLocalDateTime = establishedTime;
                }

                // Once the window's end has reached establishedTime, nothing older is requested.
                if (lastOrderCreateTime.isBefore(establishedTime) || lastOrderCreateTime.isEqual(establishedTime)) {
                    hasNext = false;
                }
            } else {
                pageNo++;
            }
        } while (hasNext);
        log.info("syncHistoryOrder: 订单总数，orderTotalCount:{}", orderTotalCount.get());
    }


    /**
     * Makes up to retryTimes attempts by recursion, each retry passing retryTimes-1. A start of 3
     * gives at most three HTTP calls, and the fourth call sees 0 and returns null.
     */
    private HtOrderResp getHtOrders(
            int retryTimes, String authorId,
            String startTime, String endTime, int pageNo, int pageSize) {

        log.info("海豚|getHtOrders,retryTimes:{},authorId:{},startTime:{},endTime:{},pageNo:{}",
                retryTimes, authorId, startTime, endTime, pageNo);

        if (retryTimes == 0) {
            return null;
        }
        HtOrderReq req = new HtOrderReq();
        req.setAuthorId(authorId);
        req.setStartDate(startTime);
        req.setEndDate(endTime);

        PageDto pageDto = new PageDto();
        pageDto.setPageNum(pageNo);
        pageDto.setPageSize(pageSize);
        req.setPageDto(pageDto);

        Map<String, Object> params = getParamMap(req);

        String result;

        try {
            result = HttpClientUtils.doJsonPost(orderListUrl, params, StandardCharsets.UTF_8.toString());
        } catch (Exception e) {
            // A network or HTTP failure uses up one attempt, the same as a non-zero response code.
            retryTimes--;
            log.error("海豚|查询历史订单异常,retryTimes:{},startTime:{},endTime:{},pageNo:{}",
                    retryTimes, startTime, endTime, pageNo, e);
            return getHtOrders(retryTimes, authorId, startTime, endTime, pageNo, pageSize);
        }
        log.info("getHtOrders: list result: {}", result);

        HtOrderResp resp = JSONObject.parseObject(result, HtOrderResp.class);

        // Any code other than 0 counts as a failure and is retried with the same window and page.
        if (resp == null || resp.getCode() != 0) {
            retryTimes--;
            log.error("getHtOrders: 海豚|接口返回异常，authorId:{}, resp:{}", authorId, resp);
            return getHtOrders(retryTimes, authorId, startTime, endTime, pageNo, pageSize);
        }
        return resp;
    }

    @Override
    public void batchInsertOrder(String shopId, Collection<OrderItem> orders) {

    }

    /**
     * Builds a map from order number to result, so a repeated number in one page keeps only its
     * last entry. Numbers already in the index for this bizId are removed from the map, and the
     * rest become OrderItems under the caller's bizId.
     */
    @Override
    public void handleOrders(Long bizId, List<HtOrderResult> resultList) {
        Set<String> orderNos = new HashSet<>();
        Map<String, HtOrderResult> orderMap = new HashMap<>();
        resultList.forEach(item -> {
            String orderNumber = item.getOrderNumber();
            orderNos.add(orderNumber);
            orderMap.put(orderNumber, item);
        });
        // Only order numbers this lookup returns are dropped. If the lookup throws, the exception
        // reaches the caller, which in syncHistoryOrder logs it.
        Set<OrderItem> existsOrderItems = orderEsService.queryByOrderNos(bizId, orderNos);
        existsOrderItems.forEach(orderItem -> {
            orderMap.remove(orderItem.getOrderNo());
        });
        List<OrderItem> insertOrderItems = new ArrayList<>();

        for (Map.Entry<String, HtOrderResult> entry : orderMap.entrySet()) {
            HtOrderResult htOrderResult = entry.getValue();
            OrderItem item = new OrderItem();
            item.setPlatformId(PlatformEnum.HAI_TUN.getValue());
            item.setBizId(bizId);
            item.setShopId(htOrderResult.getAuthorId().toString());
            item.setAppId("");
            item.setOrderNo(htOrderResult.getOrderNumber());
            item.setReceiverName(htOrderResult.getUserNick());
            item.setReceiverPhone(htOrderResult.getMobile());
            item.setOrderInfo(JSONObject.parseObject(JSONObject.toJSONString(htOrderResult)));
            insertOrderItems.add(item);
        }

        log.info("海豚|handleOrders: 订单数:{}", insertOrderItems.size());
        try {
            orderEsService.batchInsertOrders(bizId, insertOrderItems);
            // The count goes up only after the batch write returns, so a failed write adds
            // nothing.
            orderTotalCount.set(orderTotalCount.get() + insertOrderItems.size());
        } catch (Exception e) {
            log.error("海豚|同步历史订单时，批量写入ES异常", e);
        }
    }

    /**
     * Fetches one page for the request's author and writes every result as given, with no check
     * against orders already indexed. A null response, a non-zero code or an empty list makes it
     * return quietly, while a failed HTTP call throws.
     */
    @Override
    public void getHtOrderList(HtOrderReq req) {
        log.info("getHtOrderList: req: {}", req);

        req.validate();

        Map<String, Object> params = getParamMap(req);

        String result;

        try {
            result = HttpClientUtils.doJsonPost(orderListUrl, params, StandardCharsets.UTF_8.toString());
        } catch (Exception e) {
            log.error("getHtOrderList: list post error", e);
            // Unlike the history sync, a failed call here is not retried and goes to the caller as
            // a BusinessException.
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "调用接口异常");
        }
        log.info("getHtOrderList: list result: {}", result);

        HtOrderResp resp = JSONObject.parseObject(result, HtOrderResp.class);
        log.info("getHtOrderList: list resp: {}", resp);

        if (resp == null) {
            log.error("getHtOrderList: list get resp is null");
            return;
        }
        if (resp.getCode() != 0) {
            log.error("getHtOrderList: 拉取订单失败，code:{},msg:{}", resp.getCode(), resp.getMsg());
            return;
        }
        List<HtOrderResult> resultList = resp.getResult();
        if (CollectionUtils.isEmpty(resultList)) {
            log.warn("getHtOrderList: 订单为空");
            return;
        }

        // bizId can be null when the author has no linked merchant; the items are still built and
        // written with a null bizId.
        Long bizId = getBizId(req.getAuthorId());
        List<OrderItem> items = new ArrayList<>();
        for (HtOrderResult htOrderResult : resultList) {
            OrderItem item = new OrderItem();
            item.setPlatformId(PlatformEnum.HAI_TUN.getValue());
            item.setBizId(bizId);
            item.setShopId(htOrderResult.getAuthorId().toString());
            item.setAppId("");
            item.setOrderNo(htOrderResult.getOrderNumber());
            item.setReceiverName(htOrderResult.getUserNick());
            item.setReceiverPhone(htOrderResult.getMobile());
            item.setOrderInfo(JSONObject.parseObject(JSONObject.toJSONString(htOrderResult)));
            items.add(item);
        }
        try {
            orderEsService.batchInsertOrders(bizId, items);
        } catch (Exception e) {
            log.error("海豚知道|同步历史订单时，批量写入ES异常", e);
        }
    }

    @Override
    public void insertToEs(HtOrderResp resp) {
        log.info("insertToEs: resp = " + resp);
        List<HtOrderResult> resultList = resp.getResult();
        // Takes bizId from the first result's author and uses it for every item, which assumes the
        // whole response belongs to one author.
        Long bizId = CollectionUtils.isEmpty(resultList) ? null : getBizId(String.valueOf(resultList.get(0).getAuthorId()));
        List<OrderItem> items = new ArrayList<>();
        for (HtOrderResult htOrderResult : resultList) {
            OrderItem item = new OrderItem();
            item.setPlatformId(PlatformEnum.HAI_TUN.getValue());
            item.setBizId(bizId);
            item.setShopId(htOrderResult.getAuthorId().toString());
            item.setAppId("");
            item.setOrderNo(htOrderResult.getOrderNumber());
            item.setReceiverName(htOrderResult.getUserNick());
            item.setReceiverPhone(htOrderResult.getMobile());
            item.setOrderInfo(JSONObject.parseObject(JSONObject.toJSONString(htOrderResult)));
            items.add(item);
        }
        try {
            orderEsService.batchInsertOrders(bizId, items);
        } catch (Exception e) {
            log.error("海豚知道|同步历史订单时，批量写入ES异常", e);
        }
    }

    @Override
    public DecryptResDto decrypt(String shopId, String source) {
        return null;
    }

    @Override
    public List<DecryptResDto> batchDecrypt(String shopId, Collection<String> source) {
        return null;
    }

    /**
     * 作者（店铺）所属的商户，未关联时为空
     */
    private Long getBizId(String authorId) {
        // Looks up the link by shop id together with this service's platform value, so the same
        // shop id on another platform is not matched.
        ElectricityBizShopRelation relation = electricityBizShopRelationMapper.selectByShopIdAndPlatform(authorId, getPlatformEnum().getValue());
        if (relation == null) {
            log.warn("海豚|店铺未关联商户, authorId:{}", authorId);
            return null;
        }
        return relation.getBizId();
    }

    private Map<String, Object> getParamMap(HtOrderReq req) {
        Map<String, Object> params = req.putParamMap();
        // The signature goes in under the key "sign" and is worked out from the request's
        // parameter list, not from the map.
        params.put("sign", this.getSign(req.getParamList()));
        return params;
    }

    private String getSign(List<String> pList) {
        // Adds the salt to the list it was given, so the caller's list grows by one entry on each
        // call.
        pList.add(salt);
        // Sorts all parameters, the salt among them, as plain strings, so the order the request
        // lists them in does not change the signature.
        pList.sort(String::compareTo);
        StringBuilder sb = new StringBuilder();
        pList.forEach(e -> {
            sb.append(e);
            sb.append("&");
        });
        String sign = sb.toString();
        // Cuts the trailing "&", which is always there because the list holds at least the salt.
        // With entries a=1 and b=2 and a salt that sorts after them, the text to hash becomes
        // "a=1&b=2&" followed by the salt.
        sign = sign.substring(0, sign.length() - 1);
        // Hashes the UTF-8 bytes with MD5 and gives 32 lowercase hex characters.
        sign = DigestUtils.md5DigestAsHex(sign.getBytes(StandardCharsets.UTF_8));

        log.info("getSign: sign:{}", sign);
        return sign;
    }


}
