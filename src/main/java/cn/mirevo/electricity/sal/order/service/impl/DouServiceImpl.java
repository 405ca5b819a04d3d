/*
 * Pulls orders for Doudian shops through the Doudian open SDK, stores them through OrderEsService,
 * and decrypts encrypted receiver fields with the SDK's batch decrypt call. fetchOrderInfo walks
 * every Doudian shop relation and calls syncHistoryOrder for the last ten minutes; that method
 * pages through order search results and hands each page to handleOrders, which inserts new orders
 * and updates known ones. decodeCustomerInfo walks the same relations, reads undecoded orders in
 * batches of five, and passes them to decodeOrderItem, which calls douDecryptMobileData and writes
 * the plain values back. Every SDK call first sets app key and secret through static GlobalConfig
 * calls, whose settings are shared across the process, and only then builds the shop's access
 * token and executes the request.
 */
package cn.mirevo.electricity.sal.order.service.impl;

import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUtil;
import cn.mirevo.customer.center.enums.electricity.PlatformEnum;
import cn.mirevo.electricity.common.exception.ElectricException;
import cn.mirevo.electricity.dal.entity.ElectricityApp;
import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;
import cn.mirevo.electricity.dal.mapper.ElectricityAppMapper;
import cn.mirevo.electricity.dal.mapper.ElectricityBizShopRelationMapper;
import cn.mirevo.electricity.sal.order.dto.OrderItem;
import cn.mirevo.electricity.sal.order.dto.OrderItemReq;
import cn.mirevo.electricity.sal.order.dto.doudian.DouDecryptContent;
import cn.mirevo.electricity.sal.order.dto.doudian.DouDecryptMobileResp;
import cn.mirevo.electricity.sal.order.dto.doudian.DouDecryptReq;
import cn.mirevo.electricity.sal.order.dto.doudian.DouOrderReq;
import cn.mirevo.electricity.sal.order.dto.doudian.DouOrderResp;
import cn.mirevo.electricity.sal.order.service.DouService;
import cn.mirevo.electricity.sal.order.service.OrderEsService;

import com.alibaba.fastjson.JSONObject;
import com.doudian.open.api.order_batchDecrypt.OrderBatchDecryptRequest;
import com.doudian.open.api.order_batchDecrypt.OrderBatchDecryptResponse;
import com.doudian.open.api.order_batchDecrypt.data.DecryptInfosItem;
import com.doudian.open.api.order_batchDecrypt.data.OrderBatchDecryptData;
import com.doudian.open.api.order_batchDecrypt.param.CipherInfosItem;
import com.doudian.open.api.order_batchDecrypt.param.OrderBatchDecryptParam;
import com.doudian.open.api.order_searchList.OrderSearchListRequest;
import com.doudian.open.api.order_searchList.OrderSearchListResponse;
import com.doudian.open.api.order_searchList.data.OrderSearchListData;
import com.doudian.open.api.order_searchList.data.ShopOrderListItem;
import com.doudian.open.api.order_searchList.param.OrderSearchListParam;
import com.doudian.open.core.AccessToken;
import com.doudian.open.core.AccessTokenBuilder;
import com.doudian.open.core.GlobalConfig;
import com.google.common.base.Preconditions;
import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class DouServiceImpl implements DouService {

    private static final Logger log = LoggerFactory.getLogger(DouServiceImpl.class);

    @Resource
    private ElectricityAppMapper appMapper;

    @Resource
    ElectricityBizShopRelationMapper bizShopRelationMapper;

    @Resource
    private OrderEsService orderEsService;

    @Resource
    OrderConvertService orderConvertService;

    /**
     * Batch size for reading undecoded orders in the private decodeCustomerInfo; one order yields
     * up to three ciphertexts, so a batch of 5 sends at most 15 entries, within the decrypt size
     * check. syncHistoryOrder and syncOrderAndDecryptMobile declare their own local pageSize,
     * which hides this field inside those methods.
     */
    private static final Integer pageSize = 5;

    @Override
    public List<DouOrderResp> queryDouOrderList(DouOrderReq req) {
        log.info("queryDouOrderList req: {}", req);
        // Validation runs before the key and secret are pushed into the global SDK config, so an
        // invalid request changes no shared state.
        req.validate();
        GlobalConfig.initAppKey(req.getAppKey());
        GlobalConfig.initAppSecret(req.getAppSecret());

        // The token is built after the key and secret are set, because the builder takes only the
        // shop id and reads the app credentials from GlobalConfig.
        AccessToken accessToken = AccessTokenBuilder.build(req.getShopId());
        OrderSearchListRequest request = new OrderSearchListRequest();
        OrderSearchListParam param = request.getParam();

        // Page size and number come straight from the caller's page object; no bounds are applied
        // here.
        param.setSize(req.getPageDto().getPageSize().longValue());
        param.setPage(req.getPageDto().getPageNum().longValue());
        param.setOrderBy("create_time");
        param.setOrderAsc(false);
        // 非空且不为1：按创建时间查询，其他（含为空）：按更新时间查询
        if (req.getIsUpdateTime() != null && req.getIsUpdateTime() != 1) {
            if (req.getStartTime() != null) {
                param.setCreateTimeStart(req.getStartTime().getTime() / 1000);
            }
            if (req.getEndTime() != null) {
                param.setCreateTimeEnd(req.getEndTime().getTime() / 1000);
            }
        } else {
            if (req.getStartTime() != null) {
                param.setUpdateTimeStart(req.getStartTime().getTime() / 1000);
            }
            if (req.getEndTime() != null) {
                param.setUpdateTimeEnd(req.getEndTime().getTime() / 1000);
            }
        }

        OrderSearchListResponse response = request.execute(accessToken);
        log.info("queryDouOrderList response : {}", response.toString());
        // Any response code other than 10000 is handled as a failure: it is logged and null is
        // returned, not an empty list, so callers must check for null.
        if (response.getCode() != 10000L) {
            log.error("queryDouOrderList 拉取抖店订单数据异常， 原因: {}, shopId: {}", response.getMsg(), req.getShopId());
            return null;
        }
        OrderSearchListData data = response.getData();
        // 封装分页
        req.getPageDto().setCount(data.getTotal().intValue());
        req.getPageDto().setPageNum(data.getPage().intValue());
        // 订单数据
        List<ShopOrderListItem> itemList = data.getShopOrderList();
        // An empty page also returns null, so callers cannot tell "no orders" apart from a failed
        // request by the return value alone.
        if (CollectionUtils.isEmpty(itemList)) {
            log.info("queryDouOrderList 店铺订单数据为空， key: {}, shopId: {}",
                    req.getAppKey(), req.getShopId());
            return null;
        }
        List<DouOrderResp> resps = Lists.newArrayList();
        for (ShopOrderListItem item : itemList) {
            // Each platform item is mapped one to one, keeping the platform's order (newest
            // creation time first).
            DouOrderResp resp = DouOrderResp.transOrderResp(item);
            resps.add(resp);
        }
        return resps;
    }

    @Override
    public void fetchOrderInfo() {
        // Every Doudian shop relation gets a sync for the window ending now and starting ten
        // minutes earlier. An exception from one shop, such as a non-numeric shop id in
        // Long.valueOf, ends the loop for the remaining shops.
        List<ElectricityBizShopRelation> bizShopRelations = bizShopRelationMapper.selectByPlatform(PlatformEnum.DOU_DIAN.getValue());
        if (CollectionUtils.isEmpty(bizShopRelations)) {
            return;
        }
        for (ElectricityBizShopRelation bizShopRelation : bizShopRelations) {
            syncHistoryOrder(bizShopRelation.getBizId(), bizShopRelation.getAppId(), Long.valueOf(bizShopRelation.getShopId()), LocalDateTime.now(), 10L);
        }
    }

    @Override
    public void decodeCustomerInfo() {
        List<ElectricityBizShopRelation> bizShopRelations = bizShopRelationMapper.selectByPlatform(PlatformEnum.DOU_DIAN.getValue());
        if (CollectionUtils.isEmpty(bizShopRelations)) {
            return;
        }
        for (ElectricityBizShopRelation bsr : bizShopRelations) {
            // The app row supplies the SDK client id and secret for the shop. The lookup result is
            // dereferenced without a null check, so a relation whose app row is missing ends the
            // loop with an exception.
            ElectricityApp app = appMapper.selectByAppId(bsr.getAppId(), PlatformEnum.DOU_DIAN.getValue());
            decodeCustomerInfo(bsr.getBizId(), app.getClientId(), bsr.getShopId(), app.getClientSecret());
        }
    }

    /**
     * 解密顾客信息
     *
     * @param orderItems 订单信息
     * @param bizId     业务id
     * @param appKey 抖音ID
     * @param secret 抖音密钥
     */
    public void decodeOrderItem(Set<OrderItem> orderItems, Long bizId, String appKey, String shopId,String secret) {
        DouDecryptReq req = new DouDecryptReq();
        req.setAppKey(appKey);
        req.setShopId(Long.valueOf(shopId));
        req.setAppSecret(secret);

        List<DouDecryptContent> decryptContents = Lists.newArrayList();
        // Each order adds one decrypt entry per non-blank encrypted field (address, name, phone),
        // all tagged with the order number as auth id. An order with three fields adds three
        // entries; an order with none adds nothing.
        for (OrderItem orderItem : orderItems) {
            DouDecryptContent decryptAddress = new DouDecryptContent();
            if(StringUtils.isNotBlank(orderItem.getReceiverAddress())){
                decryptAddress.setAuthId(orderItem.getOrderNo());
                decryptAddress.setCipherText(orderItem.getReceiverAddress());
                decryptContents.add(decryptAddress);
            }
            if(StringUtils.isNotBlank(orderItem.getReceiverName())){
                DouDecryptContent decryptName = new DouDecryptContent();
                decryptName.setAuthId(orderItem.getOrderNo());
                decryptName.setCipherText(orderItem.getReceiverName());
                decryptContents.add(decryptName);
            }
            if(StringUtils.isNotBlank(orderItem.getReceiverPhone())){
                DouDecryptContent decryptTel = new DouDecryptContent();
                decryptTel.setAuthId(orderItem.getOrderNo());
                decryptTel.setCipherText(orderItem.getReceiverPhone());
                decryptContents.add(decryptTel);
            }
        }
        req.setContents(decryptContents);
        // Returning before the API call matters: douDecryptMobileData rejects an empty contents
        // list.
        if (decryptContents.isEmpty()) {
            return;
        }

        List<DouDecryptMobileResp> decryptMobileResps = this.douDecryptMobileData(req);
        if (CollectionUtils.isEmpty(decryptMobileResps)) {
            return;
        }
        // Orders are indexed by order number; if two orders share a number, the merge keeps the
        // later one.
        Map<String, OrderItem> existOrderMap = orderItems.stream().collect(Collectors.toMap(OrderItem::getOrderNo, a -> a, (k, v) -> v));
        // Responses are grouped by auth id (the order number), and entries without one are
        // dropped. An order with no response entry is neither submitted nor updated.
        Map<String, List<DouDecryptMobileResp>> decodeMaps = decryptMobileResps.stream()
                .filter(item -> StringUtils.isNotBlank(item.getAuthId()))
                .collect(Collectors.groupingBy(DouDecryptMobileResp::getAuthId));
        for (Map.Entry<String, List<DouDecryptMobileResp>> decodeOrderInfo : decodeMaps.entrySet()) {
            OrderItem orderItem = existOrderMap.get(decodeOrderInfo.getKey());
            if (Objects.isNull(orderItem)) {
                continue;
            }
            List<DouDecryptMobileResp> value = decodeOrderInfo.getValue();
            for (DouDecryptMobileResp resp : value) {
                String cipherText = resp.getCipherText();
                if (StringUtils.isEmpty(cipherText)) {
                  continue;
                }
                // Each returned ciphertext is matched back to the field it came from by exact
                // string equality, not by position. If two fields carry the same ciphertext, both
                // receive the same decrypted value.
                if(StringUtils.equals(cipherText, orderItem.getReceiverAddress())){
                    orderItem.setDecodeReceiverAddress(resp.getDecryptContent());
                }
                if(StringUtils.equals(cipherText, orderItem.getReceiverPhone())){
                    orderItem.setDecodeReceiverPhone(resp.getDecryptContent());
                }
                if(StringUtils.equals(cipherText, orderItem.getReceiverName())){
                    orderItem.setDecodeReceiverName(resp.getDecryptContent());
                }
            }
            log.info("订单解密信息: orderNo:{}, 条数:{}", decodeOrderInfo.getKey(), value.size());
            // A failure while submitting or saving one order is logged and the loop moves on to
            // the next order, so one bad order does not block the rest of the batch.
            try {
                orderConvertService.submitDouOrder(orderItem);
                orderEsService.updateOrderItem(bizId, orderItem);
            } catch (Exception e) {
                log.error("更新订单信息失败：{}", orderItem.getOrderNo(), e);
            }
        }

    }

    /**
     * Reads orders for the business that are not yet decoded, sorted by creation time, and
     * decrypts them batch by batch.
     */
    private void decodeCustomerInfo(Long bizId, String appKey, String shopId,String secret) {
        OrderItemReq itemReq = new OrderItemReq();
        itemReq.setBizId(bizId);
        itemReq.setPlatformEnum(PlatformEnum.DOU_DIAN);
        itemReq.setDecodedCustomer(false);
        itemReq.setBatchSize(pageSize);
        itemReq.setSortField("orderInfo.createTime");
        long count = orderEsService.batchQueryOrderCount(itemReq);
        // Ceiling division gives the page count: count 12 with pageSize 5 gives (12 + 4) / 5 = 3
        // pages. A count of 0 gives 0 pages and no queries.
        long pages = (count + pageSize - 1) / pageSize;
        for (int i = 0; i < pages; i++) {
            // The query offset is set to the loop index i itself.
            itemReq.setFrom(i);
            try {
                Set<OrderItem> existsOrderItems = orderEsService.batchQueryOrderItem(itemReq);
                decodeOrderItem(existsOrderItems, bizId, appKey , shopId, secret);
            } catch (ElectricException e) {
                // The daily decrypt limit message stops this shop entirely, since later batches
                // would hit the same limit. Other ElectricException failures are logged and the
                // next batch is tried. Exceptions of other types are not caught here and leave the
                // method.
                if ("isv.business-failed:300003".equals(e.getMessage())) {
                    log.error("解密数量已用完: bizId:{}; shopId:{}", bizId, shopId);
                    return;
                }
                log.error("解密失败: bizId:{}; shopId:{}", bizId, shopId, e);
            }

        }
    }

    @Override
    public void syncHistoryOrder(Long bizId, String appId, Long shopId, LocalDateTime lastOrderCreateTime, Long minutes) {
        log.info("syncHistoryOrder bizId: {}, appId: {}, shopId: {}", bizId, appId, shopId);
        // Without an app row there are no credentials for the SDK, so the sync is abandoned with
        // only a log entry.
        ElectricityApp app = appMapper.selectByAppId(appId, PlatformEnum.DOU_DIAN.getValue());
        if (app == null) {
            log.error("syncHistoryOrder query app is null, appId: {}", appId);
            return;
        }
        // The window runs from lastOrderCreateTime minus the given minutes up to
        // lastOrderCreateTime. With minutes = 10, a time of 12:30:00 searches from 12:20:00 to
        // 12:30:00.
        LocalDateTime startLocalDateTime = lastOrderCreateTime.minusMinutes(minutes);
        GlobalConfig.initAppKey(app.getClientId());
        GlobalConfig.initAppSecret(app.getClientSecret());
        AccessToken accessToken = AccessTokenBuilder.build(shopId);
        long pageNo = 0;
        long pageSize = 20;
        boolean hasNext = true;
        do {
            OrderSearchListRequest request = new OrderSearchListRequest();
            OrderSearchListParam param = request.getParam();
            param.setSize(pageSize);
            param.setPage(pageNo);
            param.setOrderBy("create_time");
            param.setOrderAsc(false);
            // Formatting to the normal date-time pattern and parsing back drops fractions of a
            // second before the value is converted to epoch seconds for the search bounds.
            Date startTime = DateUtil.parse(startLocalDateTime.format(DatePattern.NORM_DATETIME_FORMATTER));
            Date endTime = DateUtil.parse(lastOrderCreateTime.format(DatePattern.NORM_DATETIME_FORMATTER));
            param.setCreateTimeStart(startTime.getTime() / 1000);
            param.setCreateTimeEnd(endTime.getTime() / 1000);
            log.info("syncHistoryOrder get param: {}", param.toString());
            OrderSearchListResponse response = request.execute(accessToken);
            log.info("queryDouOrderList response : {}", response.toString());
            // A failed page ends the whole sync with a return, so pages already handled stay
            // stored and later pages are skipped.
            if (response.getCode() != 10000L) {
                log.error("queryDouOrderList 拉取抖店订单数据异常， 原因: {}, shopId: {}", response.getMsg(), shopId);
                return;
            }
            OrderSearchListData data = response.getData();
            // 订单数据
            List<ShopOrderListItem> itemList = data.getShopOrderList();
            if (CollectionUtils.isNotEmpty(itemList)) {

                this.handleOrders(bizId, itemList);
            }
            // The check uses the page number before it is advanced. With a total of 45 and a page
            // size of 20, the checks are 0 < 45, 20 < 45, 40 < 45 and then 60 < 45, which is
            // false, so pages 0, 1, 2 and 3 are requested.
            hasNext = (pageNo * pageSize <  data.getTotal());
            // The next page number comes from the page the platform reports, plus one, not from
            // the local counter.
            pageNo = data.getPage() + 1;
        } while (hasNext);
    }

    /**
     * Splits a page of platform orders into ones already stored and ones that are new: new orders
     * go into one batch insert, and stored ones are rebuilt and updated one at a time.
     */
    public void handleOrders(Long bizId, List<ShopOrderListItem> itemList) {
        Set<String> orderIds = new HashSet<>();
        Map<String, ShopOrderListItem> orderMap = new ConcurrentHashMap<>();
        itemList.forEach(item -> {
            String orderId = item.getOrderId();
            orderIds.add(orderId);
            orderMap.put(orderId, item);
        });
        // One lookup for the whole page returns the stored orders; whatever remains in orderMap
        // afterwards is new.
        Set<OrderItem> existsOrderItems = orderEsService.queryByOrderNos(bizId, orderIds);
        Map<String, ShopOrderListItem> existItemMap = new ConcurrentHashMap<>();
        existsOrderItems.forEach(orderItem -> {
            ShopOrderListItem item = orderMap.get(orderItem.getOrderNo());
            existItemMap.put(orderItem.getOrderNo(), item);
            orderMap.remove(orderItem.getOrderNo());
        });

        if (orderMap.size() > 0) {
            try {
                // New records carry the encrypted receiver name and phone, not the address; the
                // full platform item is stored as a JSON object through a serialize-and-parse
                // round trip.
                List<OrderItem> insertOrderItems = new ArrayList<>();
                for (Map.Entry<String, ShopOrderListItem> entry : orderMap.entrySet()) {
                    ShopOrderListItem orderResult = entry.getValue();
                    OrderItem item = new OrderItem();
                    item.setPlatformId(PlatformEnum.DOU_DIAN.getValue());
                    item.setBizId(bizId);
                    item.setShopId(orderResult.getShopId().toString());
                    item.setAppId(orderResult.getAppId().toString());
                    item.setOrderNo(orderResult.getOrderId());
                    item.setReceiverName(orderResult.getEncryptPostReceiver());
                    item.setReceiverPhone(orderResult.getEncryptPostTel());
                    item.setOrderInfo(JSONObject.parseObject(JSONObject.toJSONString(orderResult)));
                    insertOrderItems.add(item);
                }
                log.info("抖店|handleOrders: 订单数:{}", insertOrderItems.size());
                orderEsService.batchInsertOrders(bizId, insertOrderItems);
            } catch (Exception e) {
                log.error("抖店|同步历史订单时，批量写入ES异常", e);
            }
        }

        if (existItemMap.size() > 0) {
            for (Map.Entry<String, ShopOrderListItem> entry : existItemMap.entrySet()) {
                ShopOrderListItem orderResult = entry.getValue();
                // Stored orders are rebuilt from the fresh platform data the same way as new ones,
                // so the update replaces the order info with the latest snapshot.
                OrderItem item = new OrderItem();
                item.setPlatformId(PlatformEnum.DOU_DIAN.getValue());
                item.setBizId(bizId);
                item.setShopId(orderResult.getShopId().toString());
                item.setAppId(orderResult.getAppId().toString());
                item.setOrderNo(orderResult.getOrderId());
                item.setReceiverName(orderResult.getEncryptPostReceiver());
                item.setReceiverPhone(orderResult.getEncryptPostTel());
                item.setOrderInfo(JSONObject.parseObject(JSONObject.toJSONString(orderResult)));
                log.info("抖店|handleOrders: 更新订单 orderNo:{}", orderResult.getOrderId());
                try {
                    orderEsService.updateOrderItem(bizId, item);
                } catch (Exception e) {
                    log.error("抖店|更新历史订单时，更新ES异常", e);
                }
            }
        }
    }

    @Override
    public List<DouDecryptMobileResp> douDecryptMobileData(DouDecryptReq req) throws ElectricException {
        log.info("douDecryptMobileData shopId: {}", req.getShopId());
        req.validate();
        // The batch must hold between 1 and 99 entries; anything else throws
        // IllegalArgumentException before any SDK call.
        Preconditions.checkArgument(req.getContents().size() > 0 && req.getContents().size() < 100, "解密数据一次不超过50，不低于0条");


        // Credentials are set globally just before the token is built, matching the order used by
        // the search calls.
        GlobalConfig.initAppKey(req.getAppKey());
        GlobalConfig.initAppSecret(req.getAppSecret());

        AccessToken accessToken = AccessTokenBuilder.build(req.getShopId());
        OrderBatchDecryptRequest request = new OrderBatchDecryptRequest();
        OrderBatchDecryptParam param = request.getParam();
        List<CipherInfosItem> infosItems = Lists.newArrayList();
        for (DouDecryptContent content : req.getContents()) {
            CipherInfosItem item = new CipherInfosItem();
            item.setAuthId(content.getAuthId());
            item.setCipherText(content.getCipherText());
            infosItems.add(item);
        }
        param.setCipherInfos(infosItems);
        OrderBatchDecryptResponse response = request.execute(accessToken);
        log.info("douDecryptMobileData response code: {}, msg: {}", response.getCode(), response.getMsg());
        // The sub code is checked before the general code, so the daily limit reaches callers as
        // an ElectricException carrying that exact message, which the private decodeCustomerInfo
        // compares against; other failures return null.
        if ("isv.business-failed:300003".equals(response.getSubCode())) {
            log.error("【isv.business-failed:300003】douDecryptMobileData 抖店解密数据失败， 当日解密数量达到上限");
            throw new ElectricException("isv.business-failed:300003");
        }
        if (response.getCode() != 10000L) {
            log.error("douDecryptMobileData 抖店解密数据失败， 原因: {}, shopId: {}", response.getMsg(), req.getShopId());
            return null;
        }
        OrderBatchDecryptData data = response.getData();
        List<DecryptInfosItem> decryptInfos = data.getDecryptInfos();
        // An empty result also returns null, which decodeOrderItem treats the same as a failure.
        if (CollectionUtils.isEmpty(decryptInfos)) {
            return null;
        }
        List<DouDecryptMobileResp> respList = Lists.newArrayList();
        // Each decrypted entry keeps its auth id and ciphertext, so callers can match it back to
        // the source field.
        for (DecryptInfosItem item : decryptInfos) {
            DouDecryptMobileResp resp = new DouDecryptMobileResp();
            resp.setAuthId(item.getAuthId());
            resp.setCipherText(item.getCipherText());
            resp.setDecryptContent(item.getDecryptText());
            resp.setIsVirtualTel(item.getIsVirtualTel());
            respList.add(resp);
        }
        return respList;
    }

    @Override
    public void syncOrderAndDecryptMobile(Long bizId, String appId, Long shopId, LocalDateTime lastOrderCreateTime) {
        log.info("syncOrderAndDecryptMobile bizId: {}, appId: {}, shopId: {}", bizId, appId, shopId);
        ElectricityApp app = appMapper.selectByAppId(appId, PlatformEnum.DOU_DIAN.getValue());
        if (app == null) {
            log.error("syncOrderAndDecryptMobile query app is null, appId: {}", appId);
            return;
        }
        // The search window covers the ninety days before lastOrderCreateTime.
        LocalDateTime startLocalDateTime = lastOrderCreateTime.minusDays(90);
        GlobalConfig.initAppKey(app.getClientId());
        GlobalConfig.initAppSecret(app.getClientSecret());
        AccessToken accessToken = AccessTokenBuilder.build(shopId);
        long pageNo = 0;
        long pageSize = 50;
        List<DouDecryptContent> contents = Lists.newArrayList();
        // At most five pages of fifty are read, so at most 250 orders are collected; only each
        // order's encrypted phone is queued for decryption.
        for (int i = 0; i < 5; i++) {
            OrderSearchListRequest request = new OrderSearchListRequest();
            OrderSearchListParam param = request.getParam();
            param.setSize(pageSize);
            param.setPage(pageNo);
            param.setOrderBy("create_time");
            param.setOrderAsc(false);
            Date startTime = DateUtil.parse(startLocalDateTime.format(DatePattern.NORM_DATETIME_FORMATTER));
            Date endTime = DateUtil.parse(lastOrderCreateTime.format(DatePattern.NORM_DATETIME_FORMATTER));
            param.setCreateTimeStart(startTime.getTime() / 1000);
            param.setCreateTimeEnd(endTime.getTime() / 1000);
            log.info("syncOrderAndDecryptMobile get param: {}", param);
            OrderSearchListResponse response = request.execute(accessToken);
            log.info("syncOrderAndDecryptMobile response : {}", response.toString());
            // A failed page stops paging, but the ciphertexts already collected still go to
            // decryption below.
            if (response.getCode() != 10000L) {
                log.error("syncOrderAndDecryptMobile 拉取抖店订单数据异常， 原因: {}, shopId: {}", response.getMsg(), shopId);
                break;
            }
            OrderSearchListData data = response.getData();
            // 订单数据
            List<ShopOrderListItem> itemList = data.getShopOrderList();
            for (ShopOrderListItem item : itemList) {
                String orderId = item.getOrderId();
                String encryptPostTel = item.getEncryptPostTel();
                DouDecryptContent content = new DouDecryptContent();
                content.setAuthId(orderId);
                content.setCipherText(encryptPostTel);
                contents.add(content);
            }
            pageNo++;
        }
        log.info("syncOrderAndDecryptMobile get contents size: {}, ----------------------------------", contents.size());
        if (contents.size() == 0) {
            return;
        }
        // 分批解密，每批49个
        List<List<DouDecryptContent>> pList = Lists.partition(contents, 49);
        for (List<DouDecryptContent> list : pList) {
            DouDecryptReq req = new DouDecryptReq();
            req.setContents(list);
            req.setAppKey(app.getClientId());
            req.setAppSecret(app.getClientSecret());
            req.setShopId(shopId);
            log.info("syncOrderAndDecryptMobile get req: shopId: {}, size: {}", shopId, list.size());
            // The decrypted values are only counted in the log and not stored. A daily-limit
            // ElectricException is not caught here, so it ends the remaining batches.
            List<DouDecryptMobileResp> resps = this.douDecryptMobileData(req);
            log.info("syncOrderAndDecryptMobile get resps size: {}", CollectionUtils.size(resps));
        }
    }
}
