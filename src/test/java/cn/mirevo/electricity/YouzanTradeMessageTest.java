/*
 * Sends Youzan trade and refund pushes, signed the way Youzan signs them, and follows them through
 * Kafka to the ES order document and the submissions to the customer center. Every test starts
 * with business 8 linked to YZ_SHOP. Most also pre-store order TID as a trade-created message
 * leaves it, so update messages have an order to change. Private fields arrive encrypted with
 * StandInCipher and must end up re-encrypted with the configured AES key. Handling is
 * asynchronous, so each step waits for the count of submissions before reading ES.
 */
package cn.mirevo.electricity;

import cn.mirevo.customer.center.dto.req.order.OrderReq;
import cn.mirevo.customer.center.dto.req.order.OrderSubmitReq;
import cn.mirevo.customer.center.dto.req.order.SetOrderRefundInfoReq;
import cn.mirevo.electricity.common.utils.AESUtil;

import cn.mirevo.electricity.sal.order.dto.OrderItem;
import cn.mirevo.electricity.sal.order.dto.YZOrder;
import cn.mirevo.electricity.sal.order.service.OrderEsService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youzan.cloud.open.sdk.gen.v4_0_2.model.YouzanTradesSoldGetResult.YouzanTradesSoldGetResultFullorderinfo;

import java.net.URLEncoder;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import standin.StandInCipher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Signed Youzan trade and refund pushes -> Kafka -> YZOrderServiceImpl -> ES and the customer center */
class YouzanTradeMessageTest extends ElectricityTestBase {

    /**
     * Every message and the pre-stored order use this trade id.
     */
    private static final String TID = "E9001";

    @Autowired
    private OrderEsService orderEsService;

    @Value("${scrm.electricity.yz.aesKey}")
    private String aesKey;

    @BeforeEach
    void registerShop() {
        youzanShop(8L);
    }

    @Test
    void tradeCreatedStoresTheOrderWithReEncryptedReceiverAndSubmitsIt() throws Exception {
        // No status goes into the push body here. The trade's own WAIT_BUYER_PAY maps to order
        // status 1.
        push("trade_TradeCreate", trade("WAIT_BUYER_PAY"), null);
        OrderSubmitReq submitted = submission(1);
        OrderReq order = submitted.getOrderReqs().get(0);
        assertEquals(8L, submitted.getBizId());
        assertEquals(TID, order.getOrderNo());
        assertEquals(1, order.getStatus());
        assertEquals("tea250", order.getOrderSkuListReqs().get(0).getAlias());
        // The sku total 19800 is total_fee '198.00' in cents.
        assertEquals(19800L, order.getOrderSkuListReqs().get(0).getTotalPrice());
        assertEquals("13900000009", submitted.getLeadsReq().getMobile());

        // All private fields in the ES document, receiver and buyer alike, are re-encrypted with
        // aesKey.
        JSONObject doc = orders(8L).get(0);
        assertEquals(TID, doc.getString("orderNo"));
        assertEquals(aes("13900000009"), doc.getString("receiverPhone"));
        assertEquals(aes("张三"), doc.getString("receiverName"));
        assertEquals(aes("文三路1号"), doc.getString("receiverAddress"));
        assertEquals(aes("13900000009"), doc.getString("buyerPhone"));
        assertEquals(aes("小张"), doc.getString("buyerName"));
    }

    @Test
    void memoCloseAndBothAddressChangesUpdateTheStoredOrder() throws Exception {
        stored();
        JSONObject memo = msg();
        memo.put("seller_memo", "加急");
        push("trade_TradeMemoModified", memo, null);
        // Waiting for the submission makes sure the memo is in ES before it is read.
        submission(1);
        assertEquals("加急", storedOrder().getRemarkInfo().getTradeMemo());

        JSONObject close = msg();
        close.put("close_type", 1);
        // The close submits status 5, and it carries the pay number 4200001 from the stored
        // order's outer_transactions. The status passed to push becomes the stored TRADE_CLOSED,
        // and close_type 1 is kept as 1L.
        push("trade_TradeClose", close, "TRADE_CLOSED");
        OrderSubmitReq closed = submission(2);
        assertEquals(5, closed.getOrderReqs().get(0).getStatus());
        assertEquals("4200001", closed.getOrderRecordReqs().get(0).getPayNo());
        assertEquals("TRADE_CLOSED", storedOrder().getOrderInfo().getStatus());
        assertEquals(1L, storedOrder().getOrderInfo().getCloseType());

        JSONObject bySeller = msg();
        // The seller's address change uses tel, user_name and city. The buyer's change below uses
        // receiver_tel, receiver_name and delivery_city. Both must land in the same stored address
        // fields.
        bySeller.put("tel", StandInCipher.encrypt("13700000007"));
        bySeller.put("user_name", StandInCipher.encrypt("李四"));
        bySeller.put("city", "宁波市");
        push("trade_MessagesTheChangeAddresses", bySeller, null);
        assertEquals(aes("13700000007"), submission(3).getAddressReq().getEncodeReceiveTel());
        assertEquals("宁波市", storedOrder().getAddressInfo().getDeliveryCity());

        JSONObject byBuyer = msg();
        byBuyer.put("receiver_tel", StandInCipher.encrypt("13600000006"));
        byBuyer.put("receiver_name", StandInCipher.encrypt("王五"));
        byBuyer.put("delivery_city", "温州市");
        push("youzan_trade_MessagesTheChangeAddressesByBuyer", byBuyer, null);
        submission(4);
        JSONObject doc = orders(8L).get(0);
        assertEquals(aes("13600000006"), doc.getString("receiverPhone"));
        assertEquals(aes("王五"), doc.getString("receiverName"));
        assertEquals("温州市", storedOrder().getAddressInfo().getDeliveryCity());
    }

    @Test
    void paidMessageReplacesTheOrderAndSubmitsThePayment() throws Exception {
        stored();
        JSONObject paid = trade("TRADE_PAID");
        // Replacing outer_transactions makes 4200009 the pay number, which tells it apart from the
        // stored 4200001.
        paid.getJSONObject("full_order_info").getJSONObject("pay_info").put("outer_transactions", Collections.singletonList("4200009"));
        push("trade_TradePaid", paid, null);
        OrderSubmitReq submitted = submission(1);
        // TRADE_PAID maps to order status 2.
        assertEquals(2, submitted.getOrderReqs().get(0).getStatus());
        assertEquals("4200009", submitted.getOrderRecordReqs().get(0).getPayNo());
        assertEquals("13900000009", submitted.getLeadsReq().getMobile());
        assertEquals("TRADE_PAID", storedOrder().getOrderInfo().getStatus());
        assertEquals(aes("13900000009"), orders(8L).get(0).getString("buyerPhone"));
    }

    @Test
    void refundsAreAddedToOrUpdatedOnTheStoredOrderOnly() throws Exception {
        stored();
        JSONObject ignored = msg();
        ignored.put("seller_memo", "ignored");
        // The unknown type and the refund for an unstored tid must both submit nothing. This is
        // checked once the valid refund's submission, sent last, has arrived.
        push("trade_TradeSomethingElse", ignored, null);
        JSONObject otherOrder = refund("R1");
        otherOrder.put("tid", "NOT-STORED");
        push("trade_refund_BuyerCreated", otherOrder, null);
        push("trade_refund_BuyerCreated", refund("R1"), null);

        SetOrderRefundInfoReq created = submission(1).getOrderRefundInfoReqs().get(0);
        assertEquals("R1", created.getRefundNo());
        assertEquals(1, created.getRefundStatus());
        // REFUND_ONLY maps to refund type 1.
        assertEquals(1, created.getRefundType(), "REFUND_ONLY");
        assertEquals(1, submissions().size(), "the unknown type and the unstored order's refund submit nothing");
        assertEquals(1, orders(8L).size());
        YZOrder order = yzOrder();
        assertEquals("R1", order.getRefundOrder().get(0).getRefundId());
        // trade_memo is still the empty string, so the refund left the other parts of the stored
        // order alone.
        assertEquals("", order.getFullOrderInfo().getRemarkInfo().getTradeMemo());

        // A success for the same refund id gives refund status 4 with a refund time. It updates
        // the existing refund entry instead of adding one.
        push("trade_refund_RefundSuccess", refund("R1"), null);
        SetOrderRefundInfoReq success = submission(2).getOrderRefundInfoReqs().get(0);
        assertEquals(4, success.getRefundStatus());
        assertNotNull(success.getRefundTime());
        assertEquals(1, yzOrder().getRefundOrder().size());
        assertEquals("trade_refund_RefundSuccess", yzOrder().getRefundOrder().get(0).getRefundEvent());
    }

    private String aes(String plain) throws Exception {
        return AESUtil.AESEncrypt(plain, aesKey);
    }

    /** the msg of a trade as Youzan pushes it, private fields in the platform's ciphertext */
    private JSONObject trade(String status) {
        // fastjson accepts the single-quoted JSON. total_fee is 198.00 while discount_price and
        // payment are 188.00, and trade_memo is the empty string the refund test checks.
        return JSON.parseObject("{'full_order_info':{"
                + "'order_info':{'tid':'" + TID + "','status':'" + status + "','type':0,'pay_type':10,"
                + "'created':'2024-05-01 10:00:00','update_time':'2024-05-01 10:00:00'},"
                + "'address_info':{'receiver_tel':'" + StandInCipher.encrypt("13900000009") + "','receiver_name':'"
                + StandInCipher.encrypt("张三") + "','delivery_address':'" + StandInCipher.encrypt("文三路1号")
                + "','delivery_city':'杭州市'},"
                + "'buyer_info':{'buyer_phone':'" + StandInCipher.encrypt("13900000009") + "','fans_nickname':'"
                + StandInCipher.encrypt("小张") + "'},"
                + "'orders':[{'title':'有机绿茶 250g','alias':'tea250','num':2,'total_fee':'198.00','discount_price':'188.00'}],"
                + "'pay_info':{'payment':'188.00','outer_transactions':['4200001'],'transaction':['T1'],'phase_payments':[]},"
                + "'source_info':{'source':{'platform':'wx'}},'remark_info':{'buyer_message':'请尽快发货','trade_memo':''}}}");
    }

    /** the order as a trade-created message leaves it in ES */
    private void stored() throws Exception {
        OrderItem item = new OrderItem();
        item.setPlatformId(1);
        item.setBizId(8L);
        item.setShopId(YZ_SHOP);
        item.setOrderNo(TID);
        item.setReceiverPhone(aes("13900000009"));
        item.setReceiverName(aes("张三"));
        // Round-tripping the trade through YZOrder gives orderInfo the same shape the service
        // writes when it maps a message.
        item.setOrderInfo(JSON.parseObject(JSON.toJSONString(JSON.parseObject(trade("WAIT_BUYER_PAY").toJSONString(), YZOrder.class))));
        orderEsService.batchInsertOrders(8L, Collections.singletonList(item));
    }

    private JSONObject msg() {
        JSONObject msg = new JSONObject();
        msg.put("tid", TID);
        // This update_time is later than the trade's created and update_time.
        msg.put("update_time", "2024-05-02 10:00:00");
        return msg;
    }

    private JSONObject refund(String refundId) {
        JSONObject refund = msg();
        refund.put("refund_id", refundId);
        refund.put("refunded_fee", "10.00");
        refund.put("refund_type", "REFUND_ONLY");
        refund.put("refund_reason_desc", "不想要了");
        return refund;
    }

    private YZOrder yzOrder() throws Exception {
        // Reads the first document of business 8. The tests here store one order per business, so
        // that is order TID.
        return orders(8L).get(0).getJSONObject("orderInfo").toJavaObject(YZOrder.class);
    }

    private YouzanTradesSoldGetResultFullorderinfo storedOrder() throws Exception {
        return yzOrder().getFullOrderInfo();
    }

    /** waits for the count-th submission to the customer center and gives it */
    private OrderSubmitReq submission(int count) throws Exception {
        // If the count is not reached within eventually's wait, the test fails with the count in
        // the message.
        assertTrue(eventually(() -> submissions().size() >= count), "submission " + count);
        List<OrderSubmitReq> all = submissions();
        return all.get(count - 1);
    }

    /** a push signed as Youzan signs it: body {kdt_id, type, status, msg URL-encoded} */
    private void push(String type, JSONObject msg, String status) throws Exception {
        // kdt_id is sent as a number. status may be null, and fastjson leaves out null values by
        // default, so the key is then absent. Signing and sending are left to the two-argument
        // push.
        JSONObject body = new JSONObject(true);
        body.put("kdt_id", Long.valueOf(YZ_SHOP));
        body.put("type", type);
        body.put("status", status);
        body.put("msg", URLEncoder.encode(msg.toJSONString(), "UTF-8"));
        push(type, body);
    }
}
