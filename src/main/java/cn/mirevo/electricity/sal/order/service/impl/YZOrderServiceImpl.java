/*
 * Copies Youzan shop orders into the order store behind OrderEsService and keeps them current from
 * pushed trade and refund messages. History sync walks backwards from a given creation time in
 * 90-day windows, 20 orders per page, and inserts only order numbers not already stored. Before
 * insert, receiver phone and name are decrypted through Youzan's batch-decrypt API and then
 * re-encrypted with the configured AES key. Each message handler resolves the business id from the
 * shop id, loads the stored order, merges the message into its YZOrder JSON and writes it back.
 * Handlers also fill the submit request held on the incoming PlatformMsgDto, and several replace
 * it with orderConvertService output.
 */
package cn.mirevo.electricity.sal.order.service.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.date.DatePattern;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.StrUtil;
import cn.mirevo.customer.center.dto.req.CustomerDetailReq;
import cn.mirevo.customer.center.dto.req.order.AddressReq;
import cn.mirevo.customer.center.dto.req.order.LogisticsReq;
import cn.mirevo.customer.center.dto.req.order.OrderRecordReq;
import cn.mirevo.customer.center.dto.req.order.OrderSubmitReq;
import cn.mirevo.customer.center.dto.req.order.SetOrderRefundInfoReq;
import cn.mirevo.customer.center.enums.OrderSource;
import cn.mirevo.customer.center.enums.electricity.PlatformEnum;
import cn.mirevo.customer.center.enums.electricity.YzRefundMsgTypeEnum;
import cn.mirevo.customer.center.enums.electricity.YzRefundTypeEnum;
import cn.mirevo.customer.center.enums.electricity.YzTradeMsgTypeEnum;
import cn.mirevo.electricity.common.client.YouzanClient;
import cn.mirevo.electricity.common.dto.PlatformMsgDto;
import cn.mirevo.electricity.common.service.app.AppAccessTokenService;
import cn.mirevo.electricity.common.utils.AESUtil;
import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;
import cn.mirevo.electricity.dal.mapper.ElectricityBizShopRelationMapper;
import cn.mirevo.electricity.sal.order.dto.DecryptResDto;
import cn.mirevo.electricity.sal.order.dto.OrderItem;
import cn.mirevo.electricity.sal.order.dto.YZOrder;
import cn.mirevo.electricity.sal.order.dto.YzRefundMsg;
import cn.mirevo.electricity.sal.order.dto.yz.RefundOrder;
import cn.mirevo.electricity.sal.order.service.OrderEsService;
import cn.mirevo.electricity.sal.order.service.OrderService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;
import com.youzan.cloud.open.sdk.common.exception.SDKException;
import com.youzan.cloud.open.sdk.core.client.auth.Token;
import com.youzan.cloud.open.sdk.core.client.core.YouZanClient;
import com.youzan.cloud.open.sdk.gen.v1_0_0.api.YouzanCloudSecretDecryptBatch;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanCloudSecretDecryptBatchParams;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanCloudSecretDecryptBatchResult;
import com.youzan.cloud.open.sdk.gen.v4_0_2.api.YouzanTradesSoldGet;
import com.youzan.cloud.open.sdk.gen.v4_0_2.model.YouzanTradesSoldGetParams;
import com.youzan.cloud.open.sdk.gen.v4_0_2.model.YouzanTradesSoldGetResult;
import com.youzan.cloud.open.security.SecretClient;
import com.youzan.cloud.open.security.exception.DataSecurityException;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Registered as bean "yzOrderService". Its only fields are injected collaborators and the key, so
 * no per-call state is kept between invocations and one instance serves every shop.
 */
@Service("yzOrderService")
public class YZOrderServiceImpl implements OrderService {

    private static final Logger log = LoggerFactory.getLogger(YZOrderServiceImpl.class);

    @Resource
    private AppAccessTokenService appAccessTokenService;

    @Resource
    private OrderEsService orderEsService;

    /**
     * Key passed to AESUtil.AESEncrypt for every receiver and buyer field written to an OrderItem.
     * Values stored earlier were encrypted under whatever key was configured at that time.
     */
    @Value("${scrm.electricity.yz.aesKey}")
    private String aesKey;

    @Resource
    private ElectricityBizShopRelationMapper electricityBizShopRelationMapper;

    @Resource
    private OrderConvertService orderConvertService;

    /**
     * SDK client used for the sold-trades query and for batch decryption. The buyer-info paths
     * below use the separate static SecretClient obtained from YouzanClient instead.
     */
    @Resource
    private YouZanClient yzClient;

    @Override
    public PlatformEnum getPlatformEnum() {
        // This value tags stored items, refund and payment requests, and is used in every
        // shop-relation lookup, so all of these must agree on it.
        return PlatformEnum.YOU_ZAN;
    }

    /**
     * Pages backwards through order history. With T = lastOrderCreateTime, the windows are [T-90d,
     * T], then [T-180d, T-90d], and so on, each read 20 orders per page. The walk ends once a
     * window's end reaches the fixed floor time. The whole sync stops early when a page still
     * fails after its retries.
     */
    @Override
    public void syncHistoryOrder(Long bizId, String shopId, String appId, LocalDateTime lastOrderCreateTime) {
        // 有赞的起始时间是2012年11月28
        LocalDateTime yzEstablishedTime = LocalDateTime.of(2012, 11, 28, 0, 0, 0);

        // The first window ends at the caller's time and starts 90 days before it.
        LocalDateTime startLocalDateTime = lastOrderCreateTime.minusDays(90);

        // The token is fetched once and reused for every page of every window in this run.
        String accessToken = appAccessTokenService.getAccessToken(shopId, PlatformEnum.YOU_ZAN.getValue());
        // 页码
        int pageNo = 1;
        // 默认分页大小
        int pageSize = 20;

        // hasNext is cleared only in the window-advance branch below, so the loop ends only there
        // or through the early return on a failed query.
        boolean hasNext = true;

        // Each LocalDateTime is formatted as yyyy-MM-dd HH:mm:ss and parsed back into a Date,
        // which drops any fraction of a second. Retry count 3 allows up to three query attempts
        // per page.
        do {
            // 按90天的时间窗口查询订单
            YouzanTradesSoldGetResult.YouzanTradesSoldGetResultData resultData = getSoldOrdersByCreateTime(3, accessToken,
                    DateUtil.parse(startLocalDateTime.format(DatePattern.NORM_DATETIME_FORMATTER)),
                    DateUtil.parse(lastOrderCreateTime.format(DatePattern.NORM_DATETIME_FORMATTER)), pageNo, pageSize);
            log.info("YouzanTradesSoldGetResultData result:{}", JSONObject.toJSONString(resultData));
            // A null here means all attempts failed. The method then returns, and older windows
            // are not fetched in this run.
            if (resultData == null) {
                log.error("有赞|通过订单创建时间，查询历史订单返回结果为空,startTime:{},endTime:{},pageNo:{}", startLocalDateTime, lastOrderCreateTime, pageNo);
                return;
            }
            if (CollectionUtil.isNotEmpty(resultData.getFullOrderInfoList())) {
                // Failures while storing one page are logged and swallowed, so paging and window
                // stepping carry on regardless.
                try {
                    this.handleOrders(bizId, shopId, appId, resultData.getFullOrderInfoList());

                } catch (Exception e) {
                    log.error("有赞|syncHistoryOrder，处理订单异常", e);
                }
            }

            // A missing total is treated as 0 so the unboxing comparison below cannot fail. A page
            // with no total then ends the current window.
            if (resultData.getTotalResults() == null) {
                resultData.setTotalResults(0L);
            }
            // 获取到下一页码值
            boolean hasNextPage = (long) pageNo * pageSize < resultData.getTotalResults();
            // A new page is requested only while more results remain and the current page was
            // non-empty. Example: size 20, total 45. Page 2 gives 40 < 45, so page 3 follows. Page
            // 3 gives 60 < 45, false, so the window advances.
            if (hasNextPage && !resultData.getTotalResults().equals(0L) && !CollectionUtil.isEmpty(resultData.getFullOrderInfoList())) {
                pageNo++;
            } else {
                // 如果没有下一页或者没有订单数据，就重置pageNo变量
                pageNo = 1;
                // The window slides back: the new end is the old start and the new start is 90
                // days earlier. Both windows share a boundary instant. Any order fetched twice is
                // skipped by handleOrders, because it filters out stored order numbers.
                lastOrderCreateTime = startLocalDateTime;
                startLocalDateTime = startLocalDateTime.minusDays(90);

                // This clamps the last window to the floor. Example: end 30 days after the floor
                // gives a raw start 60 days before it, so start becomes the floor itself.
                if (startLocalDateTime.isBefore(yzEstablishedTime) && lastOrderCreateTime.isAfter(yzEstablishedTime)) {
                    startLocalDateTime = yzEstablishedTime;
                }
                // After the clamped window runs, the next end equals the floor, so this check ends
                // the loop. Without the clamp, an end already past the floor also stops it.
                if (lastOrderCreateTime.isBefore(yzEstablishedTime) || lastOrderCreateTime.isEqual(yzEstablishedTime)) {
                    hasNext = false;
                }
            }
        } while (hasNext);
    }

    /**
     * Stores one page of history orders. It keys orders by tid, drops those already stored,
     * batch-decrypts receiver phone and name, re-encrypts them with aesKey and inserts everything
     * in one call. Buyer name and phone are not set on this path.
     */
    private void handleOrders(Long bizId, String shopId, String appId,
                              List<YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfolist> fullOrderInfoList) {
        log.info("YouzanTradesSoldGetResultFullorderinfolist:{}", JSONObject.toJSONString(fullOrderInfoList));
        Set<String> orderNos = new HashSet<>();
        // Keyed by tid, so duplicate tids within one page collapse and the last one seen is kept.
        Map<String, YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo> fullOrderInfoMap = new ConcurrentHashMap<>(fullOrderInfoList.size());
        fullOrderInfoList.forEach(fullOrderInfoItem -> {
            YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo fullOrderInfo = fullOrderInfoItem.getFullOrderInfo();
            YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrderinfo orderInfo = fullOrderInfo.getOrderInfo();
            String tid = orderInfo.getTid();
            orderNos.add(tid);

            fullOrderInfoMap.put(tid, fullOrderInfo);
        });
        // 根据订单编号，批量从ES里面进行查询，过滤已经存入es的订单
        Set<OrderItem> existsOrderItems = orderEsService.queryByOrderNos(bizId, orderNos);
        existsOrderItems.forEach(orderItem -> {
            fullOrderInfoMap.remove(orderItem.getOrderNo());
        });
        // 处理订单中的手机和收货人名称属性（密文）
        List<String> batchDecryptSources = new ArrayList<>(fullOrderInfoMap.size() * 2);
        for (Map.Entry<String, YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo> entry : fullOrderInfoMap.entrySet()) {
            YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo orderInfo = entry.getValue();
            YouzanTradesSoldGetResult.YouzanTradesSoldGetResultAddressinfo addressInfo = orderInfo.getAddressInfo();
            if (StrUtil.isNotBlank(addressInfo.getReceiverTel())) {
                batchDecryptSources.add(addressInfo.getReceiverTel());
            }
            if (StrUtil.isNotBlank(addressInfo.getReceiverName())) {
                batchDecryptSources.add(addressInfo.getReceiverName());
            }
        }
        List<DecryptResDto> decryptResDtoList;
        try {
            // When decryption fails the list is empty and decryptMap has no entries. The orders
            // are still inserted, and the encryption step below then receives null for those
            // fields.
            decryptResDtoList = this.batchDecrypt(shopId, batchDecryptSources);
        } catch (Exception e) {
            log.error("有赞|同步历史订单时，批量解密异常", e);
            decryptResDtoList = Collections.emptyList();
        }

        // The map goes from ciphertext to plaintext. Identical ciphertexts on different orders
        // share one entry, which serves both.
        Map<String, String> decryptMap = new ConcurrentHashMap<>();
        decryptResDtoList.forEach(decryptResDto -> {
            decryptMap.put(decryptResDto.getSource(), decryptResDto.getData());
        });

        List<OrderItem> insertOrderItems = new ArrayList<>();
        // 开始插入数据
        for (Map.Entry<String, YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo> entry : fullOrderInfoMap.entrySet()) {
            OrderItem orderItem = new OrderItem();
            orderItem.setPlatformId(PlatformEnum.YOU_ZAN.getValue());
            orderItem.setBizId(bizId);
            orderItem.setShopId(shopId);
            orderItem.setOrderNo(entry.getKey());
            orderItem.setAppId(appId);

            YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo orderInfo = entry.getValue();
            YouzanTradesSoldGetResult.YouzanTradesSoldGetResultAddressinfo addressInfo = orderInfo.getAddressInfo();
            // Phone and name share one try, so a failure on the phone skips the name too. The item
            // is still inserted without those fields.
            try {
                if (StrUtil.isNotBlank(addressInfo.getReceiverTel())) {
                    orderItem.setReceiverPhone(AESUtil.AESEncrypt(decryptMap.get(addressInfo.getReceiverTel()), aesKey));
                }
                if (StrUtil.isNotBlank(addressInfo.getReceiverName())) {
                    orderItem.setReceiverName(AESUtil.AESEncrypt(decryptMap.get(addressInfo.getReceiverName()), aesKey));
                }
            } catch (Exception e) {
                log.error("有赞|加密隐私信息异常", e);
            }
            // 批量插入时不写入BuyerName和BuyerPhone信息
            YZOrder yzOrder = new YZOrder();
            yzOrder.setFullOrderInfo(entry.getValue());
            // The serialize-then-parse round trip turns the typed YZOrder into the generic
            // JSONObject that OrderItem stores. Later handlers parse it back into a YZOrder.
            orderItem.setOrderInfo(JSONObject.parseObject(JSONObject.toJSONString(yzOrder)));
            insertOrderItems.add(orderItem);
        }
        try {
            // One batch write per page. If it fails, the page's new orders stay absent, so a later
            // sync over the same window would pick them up again through the stored-number filter.
            orderEsService.batchInsertOrders(bizId, insertOrderItems);
        } catch (Exception e) {
            log.error("有赞|同步历史订单时，批量写入ES异常", e);
        }
    }

    /**
     * Recursive retry. retryTimes is the number of attempts left, and each SDKException or
     * unsuccessful response uses one up. Called with 3: two failures and then a success return
     * data on the third call. Three failures reach 0 and return null. Attempts follow one another
     * with no delay.
     */
    private YouzanTradesSoldGetResult.YouzanTradesSoldGetResultData getSoldOrdersByCreateTime(int retryTimes, String accessToken, Date startTime, Date endTime, int pageNo, int pageSize) {
        log.info("有赞|getSoldOrdersByCreateTime,retryTimes:{},startTime:{},endTime:{},pageNo:{}", retryTimes, startTime, endTime, pageNo);
        if (retryTimes == 0) {
            return null;
        }
        Token token = new Token(accessToken);
        YouzanTradesSoldGet youzanTradesSoldGet = new YouzanTradesSoldGet();
        YouzanTradesSoldGetParams youzanTradesSoldGetParams = new YouzanTradesSoldGetParams();
        youzanTradesSoldGetParams.setStartCreated(startTime);
        youzanTradesSoldGetParams.setEndCreated(endTime);
        youzanTradesSoldGetParams.setPageNo(pageNo);
        youzanTradesSoldGetParams.setPageSize(pageSize);
        youzanTradesSoldGet.setAPIParams(youzanTradesSoldGetParams);
        YouzanTradesSoldGetResult result ;
        try{
            // Only SDKException is retried here. Any other exception propagates out of
            // syncHistoryOrder, because that method guards only handleOrders.
            result = yzClient.invoke(youzanTradesSoldGet, token, YouzanTradesSoldGetResult.class);
        }catch (SDKException e){
            retryTimes--;
            log.error("有赞|通过订单创建时间，查询历史订单异常,retryTimes:{},startTime:{},endTime:{},pageNo:{}", retryTimes,startTime, endTime, pageNo,e);
            return this.getSoldOrdersByCreateTime(retryTimes,accessToken,startTime,endTime,pageNo,pageSize);
        }

        // The request went through but was refused; the SDK's message is logged and another
        // attempt is made.
        if(!result.getSuccess()){
            retryTimes--;
            log.error("有赞|通过订单创建时间，查询历史订单失败，失败原因:{},retryTimes:{},startTime:{},endTime:{},pageNo:{}", result.getMessage(),retryTimes,startTime, endTime, pageNo);
            return this.getSoldOrdersByCreateTime(retryTimes,accessToken,startTime,endTime,pageNo,pageSize);
        }
        return result.getData();
    }

    @Override
    public DecryptResDto decrypt(String shopId, String source) {
        return null;
    }

    /**
     * Sends ciphertexts to Youzan's batch-decrypt API with the shop's token and returns one
     * DecryptResDto per pair the API gives back. A blank shop id or an empty collection returns an
     * empty list with no network call. A missing or unsuccessful response throws
     * BusinessException, which every caller in this class catches.
     */
    @Override
    public List<DecryptResDto> batchDecrypt(String shopId, Collection<String> source) {
        if (StrUtil.isBlank(shopId)) {
            return Collections.emptyList();
        }
        if (CollectionUtil.isEmpty(source)) {
            return Collections.emptyList();
        }
        String accessToken = appAccessTokenService.getAccessToken(shopId, PlatformEnum.YOU_ZAN.getValue());
        Token token = new Token(accessToken);
        // Create api
        YouzanCloudSecretDecryptBatch youzanCloudSecretDecryptBatch = new YouzanCloudSecretDecryptBatch();
        // Create params
        YouzanCloudSecretDecryptBatchParams youzanCloudSecretDecryptBatchParams = new YouzanCloudSecretDecryptBatchParams();
        // The cast requires a List at run time. Every caller in this class passes an ArrayList.
        youzanCloudSecretDecryptBatchParams.setSources((List<String>) source);
        youzanCloudSecretDecryptBatch.setAPIParams(youzanCloudSecretDecryptBatchParams);

        // 调用 sdk，直接得到返回对象
        YouzanCloudSecretDecryptBatchResult result = null;
        // Up to three attempts. A success sets retryTimes to 0 to leave the loop, and each
        // SDKException uses one attempt. After three failures result stays null.
        int retryTimes = 3;
        while (retryTimes > 0) {
            try {
                result = yzClient.invoke(youzanCloudSecretDecryptBatch, token, YouzanCloudSecretDecryptBatchResult.class);
                retryTimes = 0;
            } catch (SDKException e) {
                retryTimes--;
                log.error("有赞|batchDecrypt请求异常,retryTimes:{}", retryTimes, e);
            }
        }
        if (result == null) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "批量解密失败");
        }

        if (!result.getSuccess()) {
            throw new BusinessException(CommonErrorCode.BUSINESS_ERROR, "批量解密失败," + result.getMessage());
        }
        // Response keys are the source ciphertexts and values are their plaintext, read as String.
        // Callers rely on matching by key, not by position.
        Map<String, Object> data = result.getData();
        List<DecryptResDto> resList = new ArrayList<>(data.size());
        for (Map.Entry<String, Object> entry : data.entrySet()) {
            DecryptResDto decryptResDto = new DecryptResDto();
            decryptResDto.setSource(entry.getKey());
            decryptResDto.setData((String) entry.getValue());
            resList.add(decryptResDto);
        }
        return resList;
    }

    @Override
    public void batchInsertOrder(String shopId, Collection<OrderItem> orders) {
    }

    /**
     * Handles refund events. Unknown event types are ignored. It adds or updates a RefundOrder for
     * this message's refund id on the stored order, then rebuilds refund requests for all refunds
     * on that order. Finally it stamps the update time and writes the order back. The incoming
     * submit request is modified in place, not replaced.
     */
    @Override
    public void handleRefundMsg(PlatformMsgDto platformMsgDto) {
        YzRefundMsgTypeEnum yzRefundMsgTypeEnum = YzRefundMsgTypeEnum.get(platformMsgDto.getEventType());
        if (yzRefundMsgTypeEnum == null) {
            return;
        }
        log.info("handleRefundMsg: 退款消息: {}", platformMsgDto);
        JSONObject jsonObject = JSONObject.parseObject(platformMsgDto.getMsg());
        // kdt_id is the Youzan shop id; "type" is passed along as the refund type string.
        String shopId = jsonObject.getString("kdt_id");
        String refundType = jsonObject.getString("type");
        // The shop-to-business relation supplies bizId. Without it the message is dropped.
        ElectricityBizShopRelation electricityBizShopRelation = electricityBizShopRelationMapper.selectByShopIdAndPlatform(shopId, getPlatformEnum().getValue());
        if (electricityBizShopRelation == null) {
            log.warn("handleRefundMsg: 系统还未初始化商户店铺应用之间的关联关系");
            return;
        }

        JSONObject msgJsonObject = jsonObject.getJSONObject("msg");
        YzRefundMsg yzRefundMsg = JSONObject.parseObject(msgJsonObject.toJSONString(), YzRefundMsg.class);
        if (yzRefundMsg == null) {
            log.error("handleRefundMsg: 退款消息解析失败");
            return;
        }
        log.info("handleRefundMsg yzRefundMsg:{}", yzRefundMsg);
        Long bizId = electricityBizShopRelation.getBizId();
        String tid = yzRefundMsg.getTid();
        String refundId = yzRefundMsg.getRefundId();

        Set<OrderItem> orderItems = orderEsService.queryByOrderNos(bizId, Collections.singletonList(tid));
        if (CollectionUtil.isEmpty(orderItems)) {
            log.error("handleRefundMsg: 订单不存在,orderNo:{}", tid);
            return;
        }
        // Only the first returned item is used.
        OrderItem orderItem = orderItems.iterator().next();
        YZOrder yzOrder = JSONObject.parseObject(orderItem.getOrderInfo().toJSONString(), YZOrder.class);
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo fullOrderInfo = yzOrder.getFullOrderInfo();
        if (fullOrderInfo == null) {
            log.error("handleRefundMsg: fullOrderInfo为空,orderNo:{}", tid);
            return;
        }

        List<RefundOrder> refundOrderList = yzOrder.getRefundOrder();
        // A null or empty list is replaced with a fresh mutable list so the add below works.
        if (CollectionUtil.isEmpty(refundOrderList)) {
            refundOrderList = new ArrayList<>();
        }
        // Refunds without an id are left out of the map but stay in the list. The merge function
        // keeps the later entry for a duplicate id.
        Map<String, RefundOrder> refundIdMap = refundOrderList.stream().filter(a -> Objects.nonNull(a.getRefundId())).collect(Collectors.toMap(RefundOrder::getRefundId, a -> a, (k, v) -> v));
        if (refundIdMap.containsKey(refundId)) {
            // The map holds the list's own objects, so changes that RefundOrder.updateRefundOrder
            // makes in place are kept in the list saved below.
            RefundOrder order = refundIdMap.get(refundId);
            //修改退单信息
            RefundOrder.updateRefundOrder(order, yzRefundMsg, refundType);
        } else {
            // 构造退单信息
            RefundOrder order = RefundOrder.toRefundOrder(yzRefundMsg, refundType);
            refundOrderList.add(order);
        }
        yzOrder.setRefundOrder(refundOrderList);

        log.info("handleRefundMsg refundOrderList:{}", refundOrderList);
        // One request per refund on the order, not just this message's refund, so the submit
        // request always carries the full refund set.
        List<SetOrderRefundInfoReq> orderRefundInfoReqs = Lists.newArrayList();
        refundOrderList.stream().forEach(refundOrder -> {
                SetOrderRefundInfoReq setOrderRefundInfoReq = new SetOrderRefundInfoReq();
                setOrderRefundInfoReq.setBizId(bizId);
                setOrderRefundInfoReq.setOrderNo(tid);
                setOrderRefundInfoReq.setRefundNo(refundOrder.getRefundId());
                // The fee is multiplied by 10000 and truncated to long. Example: 12.5 becomes
                // 125000.
                setOrderRefundInfoReq.setRefundAmount(NumberUtil.mul(refundOrder.getRefundFee(), "10000").longValue());
                // A refund with no recorded event defaults to the buyer-created status, and one
                // with no type string defaults to REFUND_ONLY.
                setOrderRefundInfoReq.setRefundStatus(refundOrder.getRefundEvent() == null ? YzRefundMsgTypeEnum.TRADE_REFUND_BUYERCREATED.getRefundStatus() : YzRefundMsgTypeEnum.get(refundOrder.getRefundEvent()).getRefundStatus());
                setOrderRefundInfoReq.setRefundType(refundOrder.getRefundTypeStr() == null ? YzRefundTypeEnum.REFUND_ONLY.getValue() : YzRefundTypeEnum.get(refundOrder.getRefundTypeStr()).getValue());
                // 本条消息的退款成功或卖家同意退款时记录退款时间
                if (Objects.equals(refundId, refundOrder.getRefundId()) && (yzRefundMsgTypeEnum == YzRefundMsgTypeEnum.TRADE_REFUND_REFUNDSUCCESS || yzRefundMsgTypeEnum == YzRefundMsgTypeEnum.TRADE_REFUND_REFUNDSELLERAGREE)) {
                    setOrderRefundInfoReq.setRefundTime(new Date());
                }
                setOrderRefundInfoReq.setReason(refundOrder.getRefundReasonDesc());
                setOrderRefundInfoReq.setOid(refundOrder.getOids());
                setOrderRefundInfoReq.setPlatformType(getPlatformEnum().getValue());
                orderRefundInfoReqs.add(setOrderRefundInfoReq);
            }
        );
        // These calls require a non-null submit request on entry. Its bizId and refund list are
        // overwritten on that same object.
        platformMsgDto.getSubmitReq().setBizId(bizId);
        platformMsgDto.getSubmitReq().setOrderRefundInfoReqs(orderRefundInfoReqs);

        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrderinfo orderInfo = fullOrderInfo.getOrderInfo();
        if (orderInfo == null) {
            orderInfo = new YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrderinfo();
        }
        // Creates the order info if it is missing so the refund message's update time can be
        // recorded on the stored order.
        orderInfo.setUpdateTime(yzRefundMsg.getUpdateTime());
        fullOrderInfo.setOrderInfo(orderInfo);
        yzOrder.setFullOrderInfo(fullOrderInfo);
        orderItem.setOrderInfo(JSONObject.parseObject(JSONObject.toJSONString(yzOrder)));
        log.info("handleRefundMsg: 更新退款信息: 类型:{}, tid:{}, refundId:{}", refundType, tid, refundId);
        try {
            // A failed store write is only logged. The submit request has already been filled with
            // the refund data.
            orderEsService.updateOrderItem(bizId, orderItem);
        } catch (Exception e) {
            log.error("handleRefundMsg: 更新ES数据异常,orderNo:{}", tid, e);
        }
    }

    /**
     * Routes trade events by type. Types not in the enum are ignored. Known types with no branch
     * below only get bizId set on the submit request.
     */
    @Override
    public void handleTradeMsg(PlatformMsgDto platformMsgDto) {
        YzTradeMsgTypeEnum yzMessageTypeEnum = YzTradeMsgTypeEnum.get(platformMsgDto.getEventType());
        if (yzMessageTypeEnum == null) {
            return;
        }

        JSONObject jsonObject = JSONObject.parseObject(platformMsgDto.getMsg());
        String shopId = jsonObject.getString("kdt_id");
        ElectricityBizShopRelation bizShopRelation = electricityBizShopRelationMapper.selectByShopIdAndPlatform(shopId, getPlatformEnum().getValue());
        if (bizShopRelation == null) {
            log.warn("有赞|handleTradeMsg,根据shopId查询BizShopRelation不存在,shopId:{}", shopId);
            return;
        }
        // bizId is set before dispatch so it is present even when a handler returns early.
        // Handlers that call convertOrderItem later replace this request object.
        platformMsgDto.getSubmitReq().setBizId(bizShopRelation.getBizId());
        // 交易创建
        if (yzMessageTypeEnum.equals(YzTradeMsgTypeEnum.TRADE_TRADE_CREATE)) {
            handleTradeCreated(platformMsgDto, bizShopRelation);
        }
        // 卖家修改备注
        else if (yzMessageTypeEnum.equals(YzTradeMsgTypeEnum.TRADE_TRADE_MEMO_MODIFIED)) {
            this.handleTradeMemoModified(platformMsgDto, bizShopRelation);
        }
        // 卖家已发货 \ 交易成功 \ 交易关闭
        else if (yzMessageTypeEnum.equals(YzTradeMsgTypeEnum.TRADE_TRADE_SELLER_SHIP) || yzMessageTypeEnum.equals(YzTradeMsgTypeEnum.TRADE_TRADE_SUCCESS) || yzMessageTypeEnum.equals(YzTradeMsgTypeEnum.TRADE_TRADE_CLOSE)) {
            this.handleUpdateOrderInfoStatusMsg(platformMsgDto, bizShopRelation);
        }
        // 买家或后台管理系统修改订单收件信息成功
        else if (yzMessageTypeEnum.equals(YzTradeMsgTypeEnum.TRADE_MESSAGES_THE_CHANGE_ADDRESSES) || yzMessageTypeEnum.equals(YzTradeMsgTypeEnum.YOUZAN_TRADE_MESSAGES_THE_CHANGE_ADDRESSES_BY_BUYER)) {
            this.handleUpdateAddressInfoMsg(platformMsgDto, bizShopRelation);
        }
        // 买家付款 \ 交易支付，用消息中的完整订单信息更新
        else if (yzMessageTypeEnum.equals(YzTradeMsgTypeEnum.TRADE_TRADE_BUYER_PAY) || yzMessageTypeEnum.equals(YzTradeMsgTypeEnum.TRADE_TRADE_PAID)) {
            this.handleUpdateAllMsg(platformMsgDto, bizShopRelation);
        }
    }

    /**
     * Stores a newly created order carried in full by the message. Up to five private fields are
     * batch-decrypted and re-encrypted. Buyer phone and nickname are then decrypted again through
     * SecretClient to build a leads request, overwriting the buyer fields set first. The submit
     * request is converted twice and the order inserted. A tid that is already stored is ignored.
     */
    private void handleTradeCreated(PlatformMsgDto platformMsgDto, ElectricityBizShopRelation bizShopRelation) {
        JSONObject jsonObject = JSONObject.parseObject(platformMsgDto.getMsg());
        JSONObject msgJsonObject = jsonObject.getJSONObject("msg");
        YZOrder yzOrder = JSONObject.parseObject(msgJsonObject.toJSONString(), YZOrder.class);
        log.info("handleTradeCreated yzOrder:{}", msgJsonObject);
        String tid = yzOrder.getFullOrderInfo().getOrderInfo().getTid();
        // 检查订单在ES中是否存在
        Set<OrderItem> orderItems = orderEsService.queryByOrderNos(bizShopRelation.getBizId(), Collections.singletonList(tid));
        // A repeated create message leaves the stored order untouched and the submit request
        // holding only bizId.
        if (CollectionUtil.isNotEmpty(orderItems)) {
            log.warn("有赞|handleTradeCreated,订单已存在,orderNo:{}", tid);
            return;
        }
        OrderItem orderItem = new OrderItem();
        orderItem.setPlatformId(getPlatformEnum().getValue());
        orderItem.setBizId(bizShopRelation.getBizId());
        orderItem.setShopId(bizShopRelation.getShopId());
        orderItem.setAppId(bizShopRelation.getAppId());
        orderItem.setOrderNo(tid);
        //收货人信息
        //买家信息
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo fullOrderInfo = yzOrder.getFullOrderInfo();
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultBuyerinfo buyerInfo = fullOrderInfo.getBuyerInfo();
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultAddressinfo addressInfo = fullOrderInfo.getAddressInfo();
        // 处理订单中的手机和收货人名称属性（密文）
        List<String> batchDecryptSources = new ArrayList<>();
        // The sources are receiver phone, name and delivery address, plus buyer phone and nickname
        // when buyerInfo exists. Blank values are skipped so they are neither decrypted nor set.
        if (StrUtil.isNotBlank(addressInfo.getReceiverTel())) {
            batchDecryptSources.add(addressInfo.getReceiverTel());
        }
        if (StrUtil.isNotBlank(addressInfo.getReceiverName())) {
            batchDecryptSources.add(addressInfo.getReceiverName());
        }
        if (StringUtils.isNotBlank(addressInfo.getDeliveryAddress())) {
            batchDecryptSources.add(addressInfo.getDeliveryAddress());
        }

        if (Objects.nonNull(buyerInfo)) {
            if (StringUtils.isNotBlank(buyerInfo.getBuyerPhone())) {
                batchDecryptSources.add(buyerInfo.getBuyerPhone());
            }
            if (StringUtils.isNotBlank(buyerInfo.getFansNickname())) {
                batchDecryptSources.add(buyerInfo.getFansNickname());
            }
        }
        List<DecryptResDto> decryptResDtoList;
        try {
            // When decryption fails the list is empty and the encrypt step below gets null for
            // every field.
            decryptResDtoList = this.batchDecrypt(bizShopRelation.getShopId(), batchDecryptSources);
        } catch (Exception e) {
            log.error("有赞|处理订单创建消息时，批量解密异常", e);
            decryptResDtoList = Collections.emptyList();
        }
        Map<String, String> decryptMap = new ConcurrentHashMap<>();
        decryptResDtoList.forEach(decryptResDto -> {
            decryptMap.put(decryptResDto.getSource(), decryptResDto.getData());
        });
        // All five fields share one try, so the first failure skips the rest while the order is
        // still stored.
        try {
            if (StrUtil.isNotBlank(addressInfo.getReceiverTel())) {
                orderItem.setReceiverPhone(AESUtil.AESEncrypt(decryptMap.get(addressInfo.getReceiverTel()), aesKey));
            }
            if (StrUtil.isNotBlank(addressInfo.getReceiverName())) {
                orderItem.setReceiverName(AESUtil.AESEncrypt(decryptMap.get(addressInfo.getReceiverName()), aesKey));
            }
            if (StringUtils.isNotBlank(addressInfo.getDeliveryAddress())) {
                orderItem.setReceiverAddress(AESUtil.AESEncrypt(decryptMap.get(addressInfo.getDeliveryAddress()), aesKey));
            }
            if (Objects.nonNull(buyerInfo)) {
                if (StringUtils.isNotBlank(buyerInfo.getBuyerPhone())) {
                    orderItem.setBuyerPhone(AESUtil.AESEncrypt(decryptMap.get(buyerInfo.getBuyerPhone()), aesKey));
                }
                if (StringUtils.isNotBlank(buyerInfo.getFansNickname())) {
                    orderItem.setBuyerName(AESUtil.AESEncrypt(decryptMap.get(buyerInfo.getFansNickname()), aesKey));
                }
            }
        } catch (Exception e) {
            log.error("有赞|加密隐私信息异常", e);
        }
        // The order JSON is attached before conversion so convertOrderItem sees the full order.
        orderItem.setOrderInfo(JSONObject.parseObject(JSONObject.toJSONString(yzOrder)));
        // This first conversion replaces the submit request. The leads request below is attached
        // to this new object.
        OrderSubmitReq orderSubmitReq = orderConvertService.convertOrderItem(platformMsgDto, orderItem, yzOrder, bizShopRelation);
        platformMsgDto.setSubmitReq(orderSubmitReq);
        // 处理有赞用户信息
        if(yzOrder.getFullOrderInfo().getBuyerInfo() != null) {
            log.info("handleTradeCreated buyerInfo:{}", JSONObject.toJSONString(yzOrder.getFullOrderInfo().getBuyerInfo()));
            CustomerDetailReq customerDetailReq = new CustomerDetailReq();
            SecretClient secretClient = YouzanClient.getSecretClient();
            String buyerPhone =  yzOrder.getFullOrderInfo().getBuyerInfo().getBuyerPhone();
            String name = yzOrder.getFullOrderInfo().getBuyerInfo().getFansNickname();
            try {
                if (secretClient.isEncrypt(buyerPhone)){
                    buyerPhone = secretClient.decrypt(Long.valueOf(bizShopRelation.getShopId()), buyerPhone);
                }
                if (secretClient.isEncrypt(name)){
                    name = secretClient.decrypt(Long.valueOf(bizShopRelation.getShopId()), name);
                }
                customerDetailReq.setMobile(buyerPhone);
                customerDetailReq.setName(name);
                customerDetailReq.setBizId(bizShopRelation.getBizId());
                // 处理有赞es用户信息
                if (StringUtils.isNotBlank(name)) {
                    orderItem.setBuyerName(AESUtil.AESEncrypt(name, aesKey));
                }
                if (StringUtils.isNotBlank(buyerPhone)) {
                    orderItem.setBuyerPhone(AESUtil.AESEncrypt(buyerPhone, aesKey));
                }
                platformMsgDto.getSubmitReq().setLeadsReq(customerDetailReq);
            } catch (DataSecurityException e) {
                log.error("decrypt buyerPhone error", e);
            }catch (Exception e){
                log.error("有赞|handleTradeCreated,AESEncrypt异常", e);
            }
        }
        // Conversion runs again after the buyer fields were rewritten, with the leads request
        // attached. If it throws, the insert in the same try is skipped as well.
        try {
            OrderSubmitReq submitReq = orderConvertService.convertOrderItem(platformMsgDto, orderItem, yzOrder, bizShopRelation);
            platformMsgDto.setSubmitReq(submitReq);
            orderEsService.batchInsertOrders(bizShopRelation.getBizId(), Collections.singletonList(orderItem));
        } catch (Exception e) {
            log.error("有赞|handleTradeCreated,写入ES异常", e);
        }
    }

    /**
     * Replaces the stored trade memo with the message's seller_memo and records the update time. A
     * missing seller_memo sets the memo to null.
     */
    private void handleTradeMemoModified(PlatformMsgDto platformMsgDto, ElectricityBizShopRelation bizShopRelation) {
        JSONObject jsonObject = JSONObject.parseObject(platformMsgDto.getMsg());
        JSONObject msgJsonObject = jsonObject.getJSONObject("msg");
        String tid = msgJsonObject.getString("tid");
        Set<OrderItem> orderItems = orderEsService.queryByOrderNos(bizShopRelation.getBizId(), Collections.singletonList(tid));
        if (CollectionUtil.isEmpty(orderItems)) {
            log.error("有赞|handleTradeMemoModified,订单不存在,orderNo:{}", tid);
            return;
        }
        OrderItem orderItem = orderItems.iterator().next();
        // toString on a JSONObject yields its JSON text, the same as toJSONString, so this
        // restores the stored YZOrder.
        YZOrder yzOrder = JSONObject.parseObject(orderItem.getOrderInfo().toString(), YZOrder.class);
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo fullOrderInfo = yzOrder.getFullOrderInfo();
        if (fullOrderInfo == null) {
            log.error("有赞|handleTradeMemoModified,fullOrderInfo为空,orderNo:{}", tid);
            return;
        }
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultRemarkinfo remarkInfo = fullOrderInfo.getRemarkInfo();
        if (remarkInfo == null) {
            // A missing remark block is created and attached so the memo has somewhere to go.
            remarkInfo = new YouzanTradesSoldGetResult.YouzanTradesSoldGetResultRemarkinfo();
            fullOrderInfo.setRemarkInfo(remarkInfo);
        }
        log.info("有赞|handleTradeMemoModified,orderNo:{},oldTradeMemo:{}", tid, remarkInfo.getTradeMemo());
        remarkInfo.setTradeMemo(msgJsonObject.getString("seller_memo"));
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrderinfo orderInfo = fullOrderInfo.getOrderInfo();
        if (orderInfo == null) {
            orderInfo = new YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrderinfo();
            fullOrderInfo.setOrderInfo(orderInfo);
        }
        orderInfo.setUpdateTime(msgJsonObject.getDate("update_time"));
        orderItem.setOrderInfo(JSONObject.parseObject(JSONObject.toJSONString(yzOrder)));
        try {
            // Conversion and the store update share one try. A conversion failure therefore also
            // skips the write.
            OrderSubmitReq orderSubmitReq = orderConvertService.convertOrderItem(platformMsgDto, orderItem, yzOrder, bizShopRelation);
            platformMsgDto.setSubmitReq(orderSubmitReq);
            orderEsService.updateOrderItem(bizShopRelation.getBizId(), orderItem);
        } catch (Exception e) {
            log.error("有赞|handleTradeMemoModified,更新ES数据异常,orderNo:{}", tid, e);
        }
    }

    /**
     * 处理订单状态
     *
     * @param platformMsgDto
     * @param bizShopRelation
     */
    private void handleUpdateOrderInfoStatusMsg(PlatformMsgDto platformMsgDto, ElectricityBizShopRelation bizShopRelation) {
        log.info("PlatformMsgDto :{}", JSON.toJSONString(platformMsgDto));
        JSONObject jsonObject = JSONObject.parseObject(platformMsgDto.getMsg());
        JSONObject msgJsonObject = jsonObject.getJSONObject("msg");
        String tid = msgJsonObject.getString("tid");

        Set<OrderItem> orderItems = orderEsService.queryByOrderNos(bizShopRelation.getBizId(), Collections.singletonList(tid));
        if (CollectionUtil.isEmpty(orderItems)) {
            log.error("有赞|handleTradeMemoModified,订单不存在,orderNo:{}", tid);
            return;
        }
        OrderItem orderItem = orderItems.iterator().next();
        YZOrder yzOrder = JSONObject.parseObject(orderItem.getOrderInfo().toString(), YZOrder.class);
        log.info("handleUpdateOrderInfoStatusMsg yzOrder:{}", yzOrder);
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo fullOrderInfo = yzOrder.getFullOrderInfo();
        if (fullOrderInfo == null) {
            log.error("有赞|handleUpdateOrderInfoStatusMsg,fullOrderInfo为空,orderNo:{}", tid);
            return;
        }

        // 支付信息
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultPayinfo payInfo = fullOrderInfo.getPayInfo();
        // Phase payments take precedence and yield one record each. Otherwise one record is built
        // from the first outer-transaction and first transaction entries. With neither, an empty
        // list is set.
        if (payInfo != null) {
            List<OrderRecordReq> orderRecordReqs = Lists.newArrayList();
            if (CollectionUtil.isNotEmpty(payInfo.getPhasePayments())) {
                payInfo.getPhasePayments().stream().forEach(phasePayment -> {
                    OrderRecordReq orderRecordReq = new OrderRecordReq();
                    orderRecordReq.setBizId(bizShopRelation.getBizId());
                    orderRecordReq.setOrderNo(tid);
                    // toIntExact throws ArithmeticException, not truncating, when payType exceeds
                    // the int range. Exceptions in this block are not caught here.
                    orderRecordReq.setChannelType(Math.toIntExact(fullOrderInfo.getOrderInfo().getPayType()));
                    // 用户交易号
                    orderRecordReq.setPayNo(phasePayment.getOuterTransactionNo());
                    // 平台交易号
                    orderRecordReq.setTransaction(phasePayment.getInnerTransactionNo());
                    // realPrice times 10000, truncated. Example: 99.99 becomes 999900.
                    orderRecordReq.setPayAmount(NumberUtil.mul(phasePayment.getRealPrice(), "10000").longValue());
                    orderRecordReq.setPlatformType(getPlatformEnum().getValue());
                    orderRecordReq.setSource(orderConvertService.convertElectricSourceToCustomerOrderSource(fullOrderInfo.getSourceInfo().getSource().getPlatform(), PlatformEnum.YOU_ZAN));
                    orderRecordReqs.add(orderRecordReq);
                });
            } else if (CollectionUtil.isNotEmpty(payInfo.getOuterTransactions())) {
                OrderRecordReq orderRecordReq = new OrderRecordReq();
                orderRecordReq.setBizId(bizShopRelation.getBizId());
                orderRecordReq.setOrderNo(tid);
                orderRecordReq.setChannelType(Math.toIntExact(fullOrderInfo.getOrderInfo().getPayType()));
                // 用户交易号
                orderRecordReq.setPayNo(payInfo.getOuterTransactions().get(0));
                // 平台交易号
                orderRecordReq.setTransaction(payInfo.getTransaction().get(0));
                orderRecordReq.setPayAmount(NumberUtil.mul(payInfo.getPayment(), "10000").longValue());
                orderRecordReq.setPlatformType(getPlatformEnum().getValue());
                orderRecordReq.setSource(orderConvertService.convertElectricSourceToCustomerOrderSource(fullOrderInfo.getSourceInfo().getSource().getPlatform(), PlatformEnum.YOU_ZAN));
                orderRecordReqs.add(orderRecordReq);
            }
            // This replaces any payment records already on the submit request, even with an empty
            // list.
            platformMsgDto.getSubmitReq().setOrderRecordReqs(orderRecordReqs);
        }
        // 处理订单信息
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrderinfo orderInfo = fullOrderInfo.getOrderInfo();
        if (orderInfo == null) {
            orderInfo = new YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrderinfo();
            fullOrderInfo.setOrderInfo(orderInfo);
        }

        orderInfo.setUpdateTime(msgJsonObject.getDate("update_time"));
        // Status comes from the outer message object, while tid and update_time come from the
        // nested "msg" object.
        orderInfo.setStatus(jsonObject.getString("status"));
        YzTradeMsgTypeEnum yzMessageTypeEnum = YzTradeMsgTypeEnum.get(platformMsgDto.getEventType());
        // close_type is stored only for close events; other events keep the stored value.
        if (YzTradeMsgTypeEnum.TRADE_TRADE_CLOSE.equals(yzMessageTypeEnum)) {
            orderInfo.setCloseType(msgJsonObject.getLong("close_type"));
        }
        // The updated order is written back in the same serialize-and-parse form used at insert.
        orderItem.setOrderInfo(JSONObject.parseObject(JSONObject.toJSONString(yzOrder)));

        try {
            OrderSubmitReq orderSubmitReq = orderConvertService.convertOrderItem(platformMsgDto, orderItem, yzOrder, bizShopRelation);
            platformMsgDto.setSubmitReq(orderSubmitReq);
            orderEsService.updateOrderItem(bizShopRelation.getBizId(), orderItem);
        } catch (Exception e) {
            log.error("有赞|handleTradeMemoModified,更新ES数据异常,orderNo:{}", tid, e);
        }
    }

    /**
     * 更新收货人或收货人名称
     *
     * @param platformMsgDto
     * @param bizShopRelation
     */
    private void handleUpdateAddressInfoMsg(PlatformMsgDto platformMsgDto, ElectricityBizShopRelation bizShopRelation) {
        log.info("PlatformMsgDto :{}", JSON.toJSONString(platformMsgDto));
        JSONObject jsonObject = JSONObject.parseObject(platformMsgDto.getMsg());
        JSONObject msgJsonObject = jsonObject.getJSONObject("msg");
        String tid = msgJsonObject.getString("tid");
        Set<OrderItem> orderItems = orderEsService.queryByOrderNos(bizShopRelation.getBizId(), Collections.singletonList(tid));
        if (CollectionUtil.isEmpty(orderItems)) {
            log.error("有赞|handleTradeMemoModified,订单不存在,orderNo:{}", tid);
            return;
        }
        OrderItem orderItem = orderItems.iterator().next();
        YZOrder yzOrder = JSONObject.parseObject(orderItem.getOrderInfo().toString(), YZOrder.class);
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo fullOrderInfo = yzOrder.getFullOrderInfo();
        if (fullOrderInfo == null) {
            log.error("有赞|handleUpdateOrderInfoStatusMsg,fullOrderInfo为空,orderNo:{}", tid);
            return;
        }
        // 处理收货人信息
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultAddressinfo addressInfo = fullOrderInfo.getAddressInfo();
        if (addressInfo == null) {
            addressInfo = new YouzanTradesSoldGetResult.YouzanTradesSoldGetResultAddressinfo();
            fullOrderInfo.setAddressInfo(addressInfo);
        }
        // handleTradeMsg dispatches here only for the two address types, so exactly one branch
        // below runs.
        YzTradeMsgTypeEnum yzMessageTypeEnum = YzTradeMsgTypeEnum.get(platformMsgDto.getEventType());
        String phone = null;
        String name = null;
        // 买家或后台管理系统修改订单收件信息成功
        if (yzMessageTypeEnum.equals(YzTradeMsgTypeEnum.TRADE_MESSAGES_THE_CHANGE_ADDRESSES)) {
            phone = msgJsonObject.getString("tel");
            name = msgJsonObject.getString("user_name");
            addressInfo.setDeliveryAddress(msgJsonObject.getString("detail"));
            addressInfo.setDeliveryCity(msgJsonObject.getString("city"));
            addressInfo.setDeliveryDistrict(msgJsonObject.getString("district"));
            addressInfo.setDeliveryProvince(msgJsonObject.getString("province"));
        }
        // 微商城买家修改订单收件信息成功
        else if (yzMessageTypeEnum.equals(YzTradeMsgTypeEnum.YOUZAN_TRADE_MESSAGES_THE_CHANGE_ADDRESSES_BY_BUYER)) {
            phone = msgJsonObject.getString("receiver_tel");
            name = msgJsonObject.getString("receiver_name");
            addressInfo.setDeliveryAddress(msgJsonObject.getString("address"));
            addressInfo.setDeliveryCity(msgJsonObject.getString("delivery_city"));
            addressInfo.setDeliveryDistrict(msgJsonObject.getString("delivery_district"));
            addressInfo.setDeliveryProvince(msgJsonObject.getString("delivery_province"));
        }
        List<String> batchDecryptSources = new ArrayList<>();
        // Only changed values are queued for decryption. Example: same phone and new name means
        // only the name is decrypted, and the stored encrypted phone is kept.
        if (!Objects.equals(addressInfo.getReceiverTel(), phone)) {
            addressInfo.setReceiverTel(phone);
            batchDecryptSources.add(phone);
        }
        if (!Objects.equals(addressInfo.getReceiverName(), name)) {
            addressInfo.setReceiverName(name);
            batchDecryptSources.add(name);
        }
        // Built after the merge, so it carries the message's values for phone, name and address.
        AddressReq addressReq = new AddressReq();
        addressReq.setDeliveryAddress(addressInfo.getDeliveryAddress());
        addressReq.setReceiveName(addressInfo.getReceiverName());
        addressReq.setReceiveTel(addressInfo.getReceiverTel());
        platformMsgDto.getSubmitReq().setAddressReq(addressReq);
        List<DecryptResDto> decryptResDtoList;
        try {
            decryptResDtoList = this.batchDecrypt(bizShopRelation.getShopId(), batchDecryptSources);
        } catch (Exception e) {
            log.error("有赞|处理订单创建消息时，批量解密异常", e);
            decryptResDtoList = Collections.emptyList();
        }
        Map<String, String> decryptMap = new ConcurrentHashMap<>();
        decryptResDtoList.forEach(decryptResDto -> {
            decryptMap.put(decryptResDto.getSource(), decryptResDto.getData());
        });
        // containsKey means a failed or partial decryption keeps the old encrypted value rather
        // than writing one from null.
        try {
            if (StrUtil.isNotBlank(addressInfo.getReceiverTel())) {
                if (decryptMap.containsKey(addressInfo.getReceiverTel())) {
                    String newEncryptPhone = AESUtil.AESEncrypt(decryptMap.get(addressInfo.getReceiverTel()), aesKey);
                    log.info("有赞|oldEncryptPhone:{}, newEncryptPhone:{}, orderNo:{}", orderItem.getReceiverPhone(), newEncryptPhone, tid);
                    orderItem.setReceiverPhone(newEncryptPhone);
                }
            }
            if (StrUtil.isNotBlank(addressInfo.getReceiverName())) {
                if (decryptMap.containsKey(addressInfo.getReceiverName())) {
                    String newEncryptName = AESUtil.AESEncrypt(decryptMap.get(addressInfo.getReceiverName()), aesKey);
                    log.info("有赞|oldEncryptName:{}, newEncryptName:{}, orderNo:{}", orderItem.getReceiverName(), newEncryptName, tid);
                    orderItem.setReceiverName(newEncryptName);
                }
            }
        } catch (Exception e) {
            log.error("有赞|加密隐私信息异常", e);
        }
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrderinfo orderInfo = fullOrderInfo.getOrderInfo();
        if (orderInfo == null) {
            orderInfo = new YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrderinfo();
            fullOrderInfo.setOrderInfo(orderInfo);
        }
        // The update time comes from the message; the order info block is created first if the
        // stored order lacks one.
        orderInfo.setUpdateTime(msgJsonObject.getDate("update_time"));
        orderItem.setOrderInfo(JSONObject.parseObject(JSONObject.toJSONString(yzOrder)));
        try {
            OrderSubmitReq orderSubmitReq = orderConvertService.convertOrderItem(platformMsgDto, orderItem, yzOrder, bizShopRelation);
            platformMsgDto.setSubmitReq(orderSubmitReq);
            orderEsService.updateOrderItem(bizShopRelation.getBizId(), orderItem);
        } catch (Exception e) {
            log.error("有赞|handleTradeMemoModified,更新ES数据异常,orderNo:{}", tid, e);
        }
    }

    /**
     * Handles buyer-pay and paid events, whose message carries the full order. It builds
     * logistics, leads and payment requests from the message, then merges it into the stored
     * YZOrder and writes it back.
     */
    private void handleUpdateAllMsg(PlatformMsgDto platformMsgDto, ElectricityBizShopRelation bizShopRelation) {
        log.info("PlatformMsgDto :{}", JSON.toJSONString(platformMsgDto));
        JSONObject jsonObject = JSONObject.parseObject(platformMsgDto.getMsg());
        JSONObject msgJsonObject = jsonObject.getJSONObject("msg");
        YZOrder msgYzOrder = JSONObject.parseObject(msgJsonObject.toJSONString(), YZOrder.class);
        String tid = msgYzOrder.getFullOrderInfo().getOrderInfo().getTid();
        Set<OrderItem> orderItems = orderEsService.queryByOrderNos(bizShopRelation.getBizId(), Collections.singletonList(tid));
        if (CollectionUtil.isEmpty(orderItems)) {
            log.error("有赞|handleTradeMemoModified,订单不存在,orderNo:{}", tid);
            return;
        }
        OrderItem orderItem = orderItems.iterator().next();
        YZOrder esYzOrder = JSONObject.parseObject(orderItem.getOrderInfo().toString(), YZOrder.class);
        log.error("handleUpdateAllMsg, esYzOrder:{}", esYzOrder);
        // 更新快递
        if (msgYzOrder.getDeliveryOrder() != null){
            esYzOrder.setDeliveryOrder(msgYzOrder.getDeliveryOrder());
            LogisticsReq logisticsReq = new LogisticsReq();
            logisticsReq.setOrderNo(tid);
            logisticsReq.setDeliveryId(String.valueOf(msgYzOrder.getDeliveryOrder().getPkId()));
            platformMsgDto.getSubmitReq().setLogisticsReqs(Lists.newArrayList(logisticsReq));
        }

        //有赞用户信息
        if (msgYzOrder.getFullOrderInfo().getBuyerInfo() != null) {
            CustomerDetailReq customerDetailReq = new CustomerDetailReq();
            SecretClient secretClient = YouzanClient.getSecretClient();
            String buyerPhone =  msgYzOrder.getFullOrderInfo().getBuyerInfo().getBuyerPhone();
            String name = msgYzOrder.getFullOrderInfo().getBuyerInfo().getFansNickname();
            try {
                if (secretClient.isEncrypt(buyerPhone)){
                    buyerPhone = secretClient.decrypt(Long.valueOf(bizShopRelation.getShopId()), buyerPhone);
                }
                if (secretClient.isEncrypt(name)){
                    name = secretClient.decrypt(Long.valueOf(bizShopRelation.getShopId()), name);
                }
                customerDetailReq.setMobile(buyerPhone);
                customerDetailReq.setName(name);
                customerDetailReq.setBizId(bizShopRelation.getBizId());
                // 处理有赞es用户信息
                if (StringUtils.isNotBlank(name)) {
                    orderItem.setBuyerName(AESUtil.AESEncrypt(name, aesKey));
                }
                if (StringUtils.isNotBlank(buyerPhone)) {
                    orderItem.setBuyerPhone(AESUtil.AESEncrypt(buyerPhone, aesKey));
                }
                platformMsgDto.getSubmitReq().setLeadsReq(customerDetailReq);
            } catch (DataSecurityException e) {
                log.error("decrypt buyerPhone error", e);
            }catch (Exception e){
                log.error("decrypt buyerPhone error", e);
            }
        }
        // Payment records use the message's payInfo, with phase payments first and otherwise the
        // first transaction pair.
        if (msgYzOrder.getFullOrderInfo().getPayInfo() != null) {
            List<OrderRecordReq> orderRecordReqs = Lists.newArrayList();
            if (CollectionUtil.isNotEmpty(msgYzOrder.getFullOrderInfo().getPayInfo().getPhasePayments())) {
                msgYzOrder.getFullOrderInfo().getPayInfo().getPhasePayments().stream().forEach(phasePayment -> {
                    OrderRecordReq orderRecordReq = new OrderRecordReq();
                    orderRecordReq.setBizId(bizShopRelation.getBizId());
                    orderRecordReq.setOrderNo(tid);
                    orderRecordReq.setChannelType(Math.toIntExact(msgYzOrder.getFullOrderInfo().getOrderInfo().getPayType()));
                    // 用户交易号
                    orderRecordReq.setPayNo(phasePayment.getOuterTransactionNo());
                    // 平台交易号
                    orderRecordReq.setTransaction(phasePayment.getInnerTransactionNo());
                    orderRecordReq.setPayAmount(NumberUtil.mul(phasePayment.getRealPrice(), "10000").longValue());
                    orderRecordReq.setPlatformType(getPlatformEnum().getValue());
                    orderRecordReq.setSource(orderConvertService.convertElectricSourceToCustomerOrderSource(msgYzOrder.getFullOrderInfo().getSourceInfo().getSource().getPlatform(), PlatformEnum.YOU_ZAN));
                    orderRecordReqs.add(orderRecordReq);
                });
            } else if (CollectionUtil.isNotEmpty(msgYzOrder.getFullOrderInfo().getPayInfo().getOuterTransactions())) {
                OrderRecordReq orderRecordReq = new OrderRecordReq();
                orderRecordReq.setBizId(bizShopRelation.getBizId());
                orderRecordReq.setOrderNo(tid);
                orderRecordReq.setChannelType(Math.toIntExact(msgYzOrder.getFullOrderInfo().getOrderInfo().getPayType()));
                // 用户交易号
                orderRecordReq.setPayNo(msgYzOrder.getFullOrderInfo().getPayInfo().getOuterTransactions().get(0));
                // 平台交易号
                orderRecordReq.setTransaction(msgYzOrder.getFullOrderInfo().getPayInfo().getTransaction().get(0));
                orderRecordReq.setPayAmount(NumberUtil.mul(msgYzOrder.getFullOrderInfo().getPayInfo().getPayment(), "10000").longValue());
                orderRecordReq.setPlatformType(getPlatformEnum().getValue());
                orderRecordReq.setSource(OrderSource.ELECTRIC_ORDER.getValue());
                orderRecordReq.setSource(orderConvertService.convertElectricSourceToCustomerOrderSource(msgYzOrder.getFullOrderInfo().getSourceInfo().getSource().getPlatform(), PlatformEnum.YOU_ZAN));
                orderRecordReqs.add(orderRecordReq);
            }
            platformMsgDto.getSubmitReq().setOrderRecordReqs(orderRecordReqs);
        }
        // The stored full order info is replaced wholesale by the message's version. That includes
        // memo or address edits merged from earlier messages.
        esYzOrder.setFullOrderInfo(msgYzOrder.getFullOrderInfo());
        if (msgYzOrder.getOrderPromotion() != null){
            esYzOrder.setOrderPromotion(msgYzOrder.getOrderPromotion());
        }
        // The refund list is replaced even when the message has none. Promotion, QR info and
        // delivery are replaced only when present.
        esYzOrder.setRefundOrder(msgYzOrder.getRefundOrder());
        if (msgYzOrder.getQrInfo() != null){
            esYzOrder.setQrInfo(msgYzOrder.getQrInfo());
        }
        esYzOrder.setFullOrderInfo(msgYzOrder.getFullOrderInfo());
        orderItem.setOrderInfo(JSONObject.parseObject(JSONObject.toJSONString(esYzOrder)));
        try {
            // Conversion uses the merged stored order, not the raw message. Conversion and the
            // store write share one try.
            OrderSubmitReq orderSubmitReq = orderConvertService.convertOrderItem(platformMsgDto, orderItem, esYzOrder, bizShopRelation);
            platformMsgDto.setSubmitReq(orderSubmitReq);
            orderEsService.updateOrderItem(bizShopRelation.getBizId(), orderItem);
        } catch (Exception e) {
            log.error("有赞|handleTradeMemoModified,更新ES数据异常,orderNo:{}", tid, e);
        }
    }
}
