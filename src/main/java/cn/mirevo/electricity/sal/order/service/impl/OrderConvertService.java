/*
 * Maps orders from two e-commerce platforms, Youzan and Doudian, into the customer center's
 * OrderSubmitReq shape. For Youzan, convertOrderItem fills in the request already carried by the
 * platform message. It adds an address, one OrderReq built from the full order info, and per-item
 * SKU requests from buildYZSkuListReq, with the source code derived by
 * convertElectricSourceToCustomerOrderSource. For Doudian, submitDouOrder parses the stored JSON
 * order into the Doudian SDK type, convertDouOrderItem builds a fresh request with order, payment
 * record, logistics and optional customer details, and the result is sent to OrderCenterService.
 * The class holds no state besides the injected service.
 */
package cn.mirevo.electricity.sal.order.service.impl;

import cn.mirevo.customer.center.dto.req.CustomerDetailReq;
import cn.mirevo.customer.center.dto.req.order.AddressReq;
import cn.mirevo.customer.center.dto.req.order.LogisticsReq;
import cn.mirevo.customer.center.dto.req.order.OrderRecordReq;
import cn.mirevo.customer.center.dto.req.order.OrderReq;
import cn.mirevo.customer.center.dto.req.order.OrderSkuListReq;
import cn.mirevo.customer.center.dto.req.order.OrderSubmitReq;
import cn.mirevo.customer.center.enums.OrderSource;
import cn.mirevo.customer.center.enums.electricity.PlatformEnum;
import cn.mirevo.customer.center.enums.electricity.YzOrderStatusEnum;
import cn.mirevo.customer.center.service.OrderCenterService;
import cn.mirevo.customer.center.utils.PriceUtil;
import cn.mirevo.electricity.common.dto.PlatformMsgDto;
import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;
import cn.mirevo.electricity.sal.order.dto.OrderItem;
import cn.mirevo.electricity.sal.order.dto.YZOrder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.doudian.open.api.order_searchList.data.LogisticsInfoItem;
import com.doudian.open.api.order_searchList.data.ShopOrderListItem;
import com.doudian.open.api.order_searchList.data.SkuOrderListItem;
import com.google.common.collect.Lists;
import com.youzan.cloud.open.sdk.gen.v4_0_2.model.YouzanTradesSoldGetResult;

import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import javax.annotation.Nonnull;
import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 转换为客户中心订单数据
 *
 */
@Service
public class OrderConvertService {
    private static final Logger log = LoggerFactory.getLogger(OrderConvertService.class);
    /**
     * Customer center client; in this class it is called only from submitDouOrder, so the Youzan
     * path returns its request and does not submit it here.
     */
    @Resource
    private OrderCenterService orderCenterService;
    /**
     * 有赞订单转换为客户中心订单
     *
     */
    public OrderSubmitReq convertOrderItem(PlatformMsgDto platformMsgDto,
                                           OrderItem orderItem, YZOrder yzOrder, ElectricityBizShopRelation bizShopRelation) {
        // If any of the three inputs is null, they are logged as JSON and the method returns null,
        // so callers must check for null; bizShopRelation may be null and is handled further down.
        if (Objects.isNull(platformMsgDto) || Objects.isNull(orderItem) || Objects.isNull(yzOrder)) {
            log.error("转换有赞相关数据异常，参数为空：:platformMsgDto: {},orderItem: {},yzOrder: {}",
                    JSON.toJSONString(platformMsgDto), JSON.toJSONString(orderItem), JSON.toJSONString(yzOrder));
            return null;
        }
        // The request is taken from the message and modified in place, so the returned object is
        // the same instance the message holds and every change is also visible through
        // platformMsgDto.
        OrderSubmitReq dtoSubmitReq = platformMsgDto.getSubmitReq();
        Long bizId = dtoSubmitReq.getBizId();
        // An existing bizId on the request wins; the order item's bizId is used only when the
        // request has none.
        if (Objects.isNull(bizId)) {
            dtoSubmitReq.setBizId(orderItem.getBizId());
        }
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo fullOrderInfo = yzOrder.getFullOrderInfo();
        //收货地址
        AddressReq addressReq = new AddressReq();
        // The three encode* address setters take the order item's receiver fields, while the
        // decoded receiver values are not used on this path.
        addressReq.setEncodeDeliveryAddress(orderItem.getReceiverAddress());
        addressReq.setEncodeReceiveName(orderItem.getReceiverName());
        addressReq.setEncodeReceiveTel(orderItem.getReceiverPhone());
        dtoSubmitReq.setAddressReq(addressReq);
        //组装订单数据
        OrderReq orderReq = new OrderReq();
        List<YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrders> orders = fullOrderInfo.getOrders();
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrderinfo orderInfo = fullOrderInfo.getOrderInfo();
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultRemarkinfo remarkInfo = fullOrderInfo.getRemarkInfo();
        YouzanTradesSoldGetResult.YouzanTradesSoldGetResultSourceinfo sourceInfo = fullOrderInfo.getSourceInfo();
        //客户中心订单商品数据
        List<OrderSkuListReq> orderSkuListReqList = buildYZSkuListReq(orders, orderItem);
        //总商品金额
        long totalCost = orderSkuListReqList.stream().mapToLong(OrderSkuListReq::getTotalPrice).sum();
        //实付款 单位分
        orderReq.setPaidAmount(totalCost);
        //订单总金额
        orderReq.setOrderAmount(totalCost);
        //订单类型
        orderReq.setType(orderInfo.getType().intValue());
        //订单收货地址
        orderReq.setDeliveryAddress(orderItem.getReceiverAddress());
        //订单备注
        if(Objects.nonNull(remarkInfo)){
            // The remark stays unset when the order has no remark info.
            orderReq.setRemark(remarkInfo.getBuyerMessage());
        }
        //绑定业务线
        orderReq.setBizId(orderItem.getBizId());
        //订单号
        orderReq.setOrderNo(orderItem.getOrderNo());
        //订单创建时间
        orderReq.setCreateTime(orderInfo.getCreated());
        //支付时间
        orderReq.setPayTime(orderInfo.getPayTime());
        //订单修改时间
        orderReq.setUpdateTime(orderInfo.getUpdateTime());
        //订单状态，有赞状态映射为客户中心状态
        YzOrderStatusEnum orderStatusEnum = YzOrderStatusEnum.getByEnumName(orderInfo.getStatus());
        // A Youzan status with no enum entry leaves the status unset rather than defaulted.
        if (Objects.nonNull(orderStatusEnum)) {
            orderReq.setStatus(orderStatusEnum.getOrderStatus());
        }
        // A missing pay type stays null instead of failing on unboxing.
        orderReq.setPayType(Optional.ofNullable(orderInfo.getPayType()).map(Long::intValue).orElse(null));
        orderReq.setOrderSkuListReqs(orderSkuListReqList);
        //客户来源
        if(Objects.nonNull(sourceInfo)){
            // If sourceInfo exists but carries no source, null is passed and the converter falls
            // back to ELECTRIC_ORDER; if sourceInfo itself is absent, the source is never set.
            String orderSource = null;
            if(Objects.nonNull(sourceInfo.getSource())){
                orderSource = sourceInfo.getSource().getPlatform();
            }
            orderReq.setSource(convertElectricSourceToCustomerOrderSource(orderSource, PlatformEnum.YOU_ZAN));
        }
        //平台类型
        orderReq.setPlatformType(orderItem.getPlatformId());

        // The shop name is copied only when the relation exists and its name is non-blank;
        // otherwise it stays unset.
        if (Objects.nonNull(bizShopRelation) && StringUtils.isNotBlank(bizShopRelation.getShopName())) {
            orderReq.setShopName(bizShopRelation.getShopName());
        }
        // The request carries exactly one OrderReq for the Youzan order, replacing any list
        // already on it.
        dtoSubmitReq.setOrderReqs(Lists.newArrayList(orderReq));
        return dtoSubmitReq;
    }

    /**
     * Builds one SKU request per Youzan sub-order, keeping input order; both prices go through
     * PriceUtil.priceToLong, totalFee into totalPrice and discountPrice into skuAmount, and each
     * entry is tagged with the order item's bizId and platform id.
     */
    private List<OrderSkuListReq> buildYZSkuListReq(List<YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrders> orders,
        OrderItem orderItem) {
        //客户中心订单商品数据
        List<OrderSkuListReq> orderSkuListReqList = Lists.newArrayList();
        for (YouzanTradesSoldGetResult.YouzanTradesSoldGetResultOrders order : orders) {
            OrderSkuListReq orderSkuListReq = new OrderSkuListReq();
            //商品名称
            orderSkuListReq.setSkuName(order.getTitle());
            //商品编号
            orderSkuListReq.setAlias(order.getAlias());
            //商品金额，有赞精确到元，转化为分
            orderSkuListReq.setTotalPrice(PriceUtil.priceToLong(order.getTotalFee()));
            //商品数量
            orderSkuListReq.setGoodsNum(order.getNum());
            //绑定业务线
            orderSkuListReq.setBizId(orderItem.getBizId());
            // 商品链接
            orderSkuListReq.setGoodsUrl(order.getGoodsUrl());
            //商品对应图片地址
            orderSkuListReq.setSkuImgUrl(order.getPicPath());
            //商品对应属性
            orderSkuListReq.setSkuProperties(order.getSkuPropertiesName());
            //实收
            orderSkuListReq.setSkuAmount(PriceUtil.priceToLong(order.getDiscountPrice()));
            //平台类型
            orderSkuListReq.setPlatformType(orderItem.getPlatformId());
            orderSkuListReqList.add(orderSkuListReq);
        }
        return orderSkuListReqList;
    }

    /**
     * Chooses the customer center source code. A null platform or an empty source gives
     * ELECTRIC_ORDER first. Youzan codes are matched case-sensitively, and unknown codes also give
     * ELECTRIC_ORDER. Doudian always gives DOU_ORDER, and any other platform returns null.
     * Example: ("alipay", YOU_ZAN) gives YZ_ALI_ORDER, ("WX", YOU_ZAN) gives ELECTRIC_ORDER, and
     * ("", DOU_DIAN) gives ELECTRIC_ORDER because the empty check runs before the platform branch.
     */
    public String convertElectricSourceToCustomerOrderSource(String sourcePlatform, @Nonnull PlatformEnum platformEnum) {
        // The parameter is marked @Nonnull, yet null is still checked here and mapped to the
        // default.
        if (Objects.isNull(platformEnum) || StringUtils.isEmpty(sourcePlatform)) {
            return OrderSource.ELECTRIC_ORDER.getValue();
        }
        String orderSource = null;
        if (platformEnum.equals(PlatformEnum.YOU_ZAN)) {
            switch (sourcePlatform) {
                case "wx":
                    orderSource = OrderSource.YZ_WX_ORDER.getValue();
                    break;
                case "merchant_3rd":
                    orderSource = OrderSource.YZ_3RD_ORDER.getValue();
                    break;
                case "buyer_v":
                    orderSource = OrderSource.YZ_BUYER_ORDER.getValue();
                    break;
                case "browser":
                    orderSource = OrderSource.YZ_BROWSER_ORDER.getValue();
                    break;
                case "alipay":
                    orderSource = OrderSource.YZ_ALI_ORDER.getValue();
                    break;
                case "qq":
                    orderSource = OrderSource.YZ_QQ_ORDER.getValue();
                    break;
                case "wb":
                    orderSource = OrderSource.YZ_WB_ORDER.getValue();
                    break;
                case "other":
                    orderSource = OrderSource.YZ_OTH_ORDER.getValue();
                    break;
                default:
                    orderSource = OrderSource.ELECTRIC_ORDER.getValue();
                    break;
            }
        } else if (platformEnum.equals(PlatformEnum.DOU_DIAN)) {
            orderSource = OrderSource.DOU_ORDER.getValue();
        }
        return orderSource;
    }

    public void submitDouOrder(OrderItem orderItem) {
        // The stored order info is converted with fastjson into the Doudian SDK's
        // ShopOrderListItem; this and the conversion run outside the try, so their failures
        // propagate without the error log below.
        ShopOrderListItem orderListItem = JSONObject.toJavaObject(orderItem.getOrderInfo(), ShopOrderListItem.class);
        OrderSubmitReq submitReq = convertDouOrderItem(orderItem, orderListItem);
        try {
            log.info("orderCenterService.submit param:{}", JSON.toJSONString(submitReq));
            //调用客户中心进行订单提交
            orderCenterService.submit(submitReq);
        } catch (Exception e) {
            // The whole order item is logged rather than the request, and the exception is
            // rethrown so the caller still sees the failure.
            log.error("orderCenterService.submit error:{}", JSON.toJSONString(orderItem), e);
            throw e;
        }
    }

    /**
     * Builds a new request from a Doudian shop order. Doudian timestamps are in seconds and are
     * multiplied by 1000 for Date, e.g. 1700000000 becomes 1700000000000 milliseconds. Amounts
     * pass through String.valueOf and then PriceUtil.priceToLong with a second argument of 2. The
     * status is the raw Doudian order status with no mapping, and the source is set straight to
     * ELECTRIC_ORDER instead of going through convertElectricSourceToCustomerOrderSource.
     */
    public OrderSubmitReq convertDouOrderItem(OrderItem orderItem, ShopOrderListItem shopOrderItem) {
        OrderSubmitReq submitReq = new OrderSubmitReq();
        submitReq.setBizId(orderItem.getBizId());
        submitReq.setPlatformCode(orderItem.getPlatformId());
        //组装客户中心订单数据
        OrderReq orderReq = new OrderReq();
        //更新时间
        orderReq.setUpdateTime(new Date(shopOrderItem.getUpdateTime() * 1000));
        //订单创建时间
        orderReq.setCreateTime(new Date(shopOrderItem.getCreateTime() * 1000));
        //订单号
        orderReq.setOrderNo(orderItem.getOrderNo());
        //订单备注
        orderReq.setRemark(shopOrderItem.getBuyerWords());
        //平台类型
        orderReq.setPlatformType(orderItem.getPlatformId());
        //实付款 单位分
        orderReq.setPaidAmount(PriceUtil.priceToLong(String.valueOf(shopOrderItem.getPayAmount()), 2));
        //订单总金额
        orderReq.setOrderAmount(PriceUtil.priceToLong(String.valueOf(shopOrderItem.getOrderAmount()), 2));
        //抖音订单类型
        orderReq.setType(shopOrderItem.getOrderType().intValue());
        //支付时间
        orderReq.setPayTime(new Date(shopOrderItem.getPayTime() * 1000));
        //订单状态
        orderReq.setStatus(shopOrderItem.getOrderStatus().intValue());
        //客户来源
        orderReq.setSource(OrderSource.ELECTRIC_ORDER.getValue());
        //订单收货地址
        orderReq.setDeliveryAddress(orderItem.getReceiverAddress());
        //电商店铺名称
        orderReq.setShopName(shopOrderItem.getShopName());
        // SKU requests are attached only when the Doudian order has SKU items; otherwise
        // orderSkuListReqs stays unset rather than empty.
        List<SkuOrderListItem> orderSkuList = shopOrderItem.getSkuOrderList();
        if (CollectionUtils.isNotEmpty(orderSkuList)) {
            List<OrderSkuListReq> orderSkuReqs = orderSkuList.stream().map(item -> {
                OrderSkuListReq orderSku = new OrderSkuListReq();
                //商品名称
                orderSku.setSkuName(item.getProductName());
                //商品金额
                orderSku.setTotalPrice(item.getSumAmount());
                //商品数量
                orderSku.setGoodsNum(item.getItemNum());
                //绑定业务线
                orderSku.setBizId(orderItem.getBizId());
                //商品对应图片地址
                orderSku.setSkuImgUrl(item.getProductPic());
                // skuAmount is converted from payAmount with priceToLong, whereas totalPrice above
                // takes sumAmount as it is.
                orderSku.setSkuAmount(PriceUtil.priceToLong(String.valueOf(item.getPayAmount()), 2));
                //平台类型
                orderSku.setPlatformType(orderItem.getPlatformId());
                return orderSku;
            }).collect(Collectors.toList());
            //客户中心订单商品数据
            orderReq.setOrderSkuListReqs(orderSkuReqs);
        }
        submitReq.setOrderReqs(Lists.newArrayList(orderReq));
        // A single payment record mirrors the order: same order number, bizId and platform, with
        // pay amount and pay time read from the same fields as the order, plus postage and the
        // channel payment number.
        OrderRecordReq orderRecordReq = new OrderRecordReq();
        orderRecordReq.setOrderNo(orderItem.getOrderNo());
        orderRecordReq.setBizId(orderItem.getBizId());
        orderRecordReq.setPayNo(shopOrderItem.getChannelPaymentNo());
        orderRecordReq.setPostAmount(PriceUtil.priceToLong(String.valueOf(shopOrderItem.getPostAmount()), 2));
        orderRecordReq.setPayAmount(PriceUtil.priceToLong(String.valueOf(shopOrderItem.getPayAmount()), 2));
        orderRecordReq.setPlatformType(orderItem.getPlatformId());
        orderRecordReq.setPayTime(new Date(shopOrderItem.getPayTime() * 1000));
        //来源与订单保持一致
        orderRecordReq.setSource(OrderSource.ELECTRIC_ORDER.getValue());
        submitReq.setOrderRecordReqs(Lists.newArrayList(orderRecordReq));
        List<LogisticsInfoItem> logisticsInfo = shopOrderItem.getLogisticsInfo();
        // Each logistics entry becomes a LogisticsReq tied to this order, with ship time also
        // scaled from seconds by 1000; with no logistics entries, logisticsReqs is not set.
        if (CollectionUtils.isNotEmpty(logisticsInfo)) {
            List<LogisticsReq> logisticsReqs = logisticsInfo.stream().map(item -> {
                LogisticsReq lReq = new LogisticsReq();
                lReq.setBizId(orderItem.getBizId());
                lReq.setOrderNo(orderItem.getOrderNo());
                lReq.setCompany(item.getCompany());
                lReq.setCompanyName(item.getCompanyName());
                lReq.setDeliveryId(item.getDeliveryId());
                lReq.setTrackingNo(item.getTrackingNo());
                lReq.setSkipTime(new Date(item.getShipTime() * 1000));
                return lReq;
            }).collect(Collectors.toList());
            submitReq.setLogisticsReqs(logisticsReqs);
        }
        // Customer details are added only when a decoded phone exists; name and mobile come from
        // decoded fields, while the address is the same receiver address used on the order.
        if (StringUtils.isNotBlank(orderItem.getDecodeReceiverPhone())) {
            CustomerDetailReq customerDetailReq = new CustomerDetailReq();
            customerDetailReq.setPlatformCode(orderItem.getPlatformId());
            customerDetailReq.setBizId(orderItem.getBizId());
            customerDetailReq.setMobile(orderItem.getDecodeReceiverPhone());
            customerDetailReq.setAddress(orderItem.getReceiverAddress());
            customerDetailReq.setName(orderItem.getDecodeReceiverName());
            submitReq.setCustomerDetailReq(customerDetailReq);
            // The same CustomerDetailReq instance serves as both customer detail and leads
            // request, so a later change to one is seen through the other.
            submitReq.setLeadsReq(customerDetailReq);
        }
        return submitReq;
    }
}
