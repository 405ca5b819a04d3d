/*
 * Runs DouService against the Doudian part of the PlatformStandIn data. Each test first edits that
 * shared JSON, such as order create times or the first shop's decrypt quota, and then calls the
 * service. It then checks biz 8's Elasticsearch documents, the submissions captured by the
 * OrderCenterService spy, or the service's return value. fetchThreeOrders is the shared setup for
 * the decoding tests: it registers the shop, dates all three sample orders within the last three
 * minutes and fetches them, so decodeCustomerInfo has exactly three stored orders to work on.
 */
package cn.mirevo.electricity;

import cn.mirevo.customer.center.dto.req.order.OrderReq;
import cn.mirevo.customer.center.dto.req.order.OrderSubmitReq;
import cn.mirevo.electricity.common.exception.ElectricException;
import cn.mirevo.electricity.sal.order.dto.doudian.DouDecryptContent;
import cn.mirevo.electricity.sal.order.dto.doudian.DouDecryptMobileResp;
import cn.mirevo.electricity.sal.order.dto.doudian.DouDecryptReq;
import cn.mirevo.electricity.sal.order.dto.doudian.DouOrderReq;
import cn.mirevo.electricity.sal.order.dto.doudian.DouOrderResp;
import cn.mirevo.electricity.sal.order.service.DouService;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Sets;
import com.kuaike.common.sqlbuilder.dto.PageDto;

import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.system.CapturedOutput;
import org.springframework.boot.test.system.OutputCaptureExtension;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.Mockito.doCallRealMethod;
import static org.mockito.Mockito.doThrow;

/** Doudian order list, the 10-minute fetch, customer decoding and phone decrypting */
class DoudianOrderTest extends ElectricityTestBase {

    /**
     * These must equal the client id and secret that doudianShop stores for DOU_APP, because the
     * list and decrypt requests carry them directly.
     */
    private static final String APP_KEY = "7001000000000000001";
    private static final String APP_SECRET = "dd-app-secret-demo";
    /**
     * The ids of the three sample orders, in the order the sample lists them; createdMinutesAgo
     * dates them by that position.
     */
    private static final String O1 = "6920000000000000001";
    private static final String O2 = "6920000000000000002";
    private static final String O3 = "6920000000000000003";

    @Autowired
    private DouService douService;

    private JSONObject platform() {
        return standIn.getData().getJSONObject("doudian");
    }

    /** the sample orders (in order) created that many minutes ago */
    private void createdMinutesAgo(long... minutes) {
        JSONArray orders = platform().getJSONArray("orders");
        for (int i = 0; i < minutes.length; i++) {
            // create_time is in epoch seconds, so 3 minutes gives now/1000 − 180. The sample must
            // hold at least as many orders as there are arguments, or getJSONObject throws.
            orders.getJSONObject(i).put("create_time", System.currentTimeMillis() / 1000 - minutes[i] * 60);
        }
    }

    /** the shop of biz 8 with its three sample orders fetched into ES */
    private void fetchThreeOrders() throws Exception {
        doudianShop(8L);
        // Ages of 1, 2 and 3 minutes put all three orders inside the ten-minute fetch window.
        createdMinutesAgo(1, 2, 3);
        douService.fetchOrderInfo();
        // The later decoding tests rely on exactly three stored orders.
        assertEquals(3, orders(8L).size());
    }

    private void quota(int quota) {
        // Only the first shop in the sample gets the new daily_decrypt_quota.
        platform().getJSONArray("shops").getJSONObject(0).put("daily_decrypt_quota", quota);
    }

    private DouOrderReq listReq(int pageNum, int pageSize) {
        // Builds a list request for DOU_SHOP with the sample app credentials; pageNum and pageSize
        // go in as given.
        DouOrderReq req = new DouOrderReq();
        req.setAppKey(APP_KEY);
        req.setAppSecret(APP_SECRET);
        req.setShopId(DOU_SHOP);
        PageDto page = new PageDto();
        page.setPageNum(pageNum);
        page.setPageSize(pageSize);
        req.setPageDto(page);
        return req;
    }

    private List<String> orderIds(List<DouOrderResp> orders) {
        return orders.stream().map(DouOrderResp::getOrderId).collect(Collectors.toList());
    }

    @Test
    void orderListPagesOrdersWithProductsAndFiltersByTheChosenTime() {
        DouOrderReq req = listReq(1, 2);
        List<DouOrderResp> page = douService.queryDouOrderList(req);
        // Page 1 of size 2 is expected to hold only O1. The PageDto passed in gets the total of 3
        // written into count and keeps pageNum 1.
        assertEquals(Arrays.asList(O1), orderIds(page));
        // Each listed order also carries its products and address from the sample.
        assertEquals("家用电饭煲 4L", page.get(0).getProductResps().get(0).getProductName());
        assertEquals("朝阳区", page.get(0).getAddressResp().getTown());
        assertEquals(3, req.getPageDto().getCount());
        assertEquals(1, req.getPageDto().getPageNum());

        // second 1717207200: order 2 created, order 1 last updated
        Date at = new Date(1717207200000L);
        DouOrderReq byCreateTime = listReq(0, 10);
        // The window starts and ends at one instant. isUpdateTime 0 matches by create time, so
        // only O2 is expected.
        byCreateTime.setIsUpdateTime(0);
        byCreateTime.setStartTime(at);
        byCreateTime.setEndTime(at);
        assertEquals(Arrays.asList(O2), orderIds(douService.queryDouOrderList(byCreateTime)));
        // Without isUpdateTime, the same window is expected to match by update time and return O1
        // instead.
        DouOrderReq byUpdateTime = listReq(0, 10);
        byUpdateTime.setStartTime(at);
        byUpdateTime.setEndTime(at);
        assertEquals(Arrays.asList(O1), orderIds(douService.queryDouOrderList(byUpdateTime)));
    }

    @Test
    void fetchOrderInfoStoresTheOrdersOfTheLastTenMinutes() throws Exception {
        doudianShop(8L);
        // The orders 3 and 5 minutes old fall inside the window and the 30-minute one does not, so
        // O3 must be missing.
        createdMinutesAgo(3, 5, 30);
        douService.fetchOrderInfo();

        Map<String, JSONObject> orders = ordersByNo(8L);
        assertEquals(Sets.newHashSet(O1, O2), orders.keySet());
        JSONObject first = orders.get(O1);
        // 2 is the platform code that doudianShop registers; shopId is DOU_SHOP as a string.
        assertEquals(2, first.getIntValue("platformId"));
        assertEquals("72001", first.getString("shopId"));
        // The stored phone must be non-empty but must not be the sample's clear number, so
        // fetching alone does not store it readable.
        assertNotEquals("13800000001", first.getString("receiverPhone"));
        assertTrue(first.getString("receiverPhone").length() > 0);
        assertEquals(O1, first.getJSONObject("orderInfo").getString("orderId"));
    }

    @Test
    void decodeCustomerInfoWritesDecodedFieldsBackAndSubmitsEachOrder() throws Exception {
        fetchThreeOrders();

        douService.decodeCustomerInfo();

        Map<String, JSONObject> orders = ordersByNo(8L);
        // decodeCustomerInfo writes the clear phone and name back into each stored document's
        // decodeReceiver fields.
        assertEquals("13800000001", orders.get(O1).getString("decodeReceiverPhone"));
        assertEquals("张三", orders.get(O1).getString("decodeReceiverName"));
        assertEquals("王五", orders.get(O3).getString("decodeReceiverName"));
        List<OrderSubmitReq> submitted = submissions();
        // One submission per order is expected, each holding a single OrderReq with the order
        // number and the customer's decrypted mobile.
        assertEquals(Sets.newHashSet(O1, O2, O3),
                submitted.stream().map(s -> s.getOrderReqs().get(0).getOrderNo()).collect(Collectors.toSet()));
        assertEquals(Sets.newHashSet("13800000001", "13800000002", "13800000003"),
                submitted.stream().map(s -> s.getCustomerDetailReq().getMobile()).collect(Collectors.toSet()));
        OrderReq first = submitted.stream().map(s -> s.getOrderReqs().get(0)).filter(o -> O1.equals(o.getOrderNo())).findFirst().get();
        // paidAmount must equal the sample order's 29900 as a long.
        assertEquals(29900L, first.getPaidAmount());
        // O1 was dated 1 minute ago, so it lies well within the 3 600 000 ms tolerance; a
        // create_time read as milliseconds instead of seconds would land far outside it.
        assertTrue(Math.abs(first.getCreateTime().getTime() - System.currentTimeMillis()) < 3600_000L);
    }

    @Test
    void anOrderWhoseSubmissionFailsStaysUndecodedForTheNextRun() throws Exception {
        fetchThreeOrders();
        // orderCenterService is a spy, so doThrow makes every submit fail until doCallRealMethod
        // restores the real call.
        doThrow(new IllegalStateException("customer center down")).when(orderCenterService).submit(any());

        douService.decodeCustomerInfo();
        // A failed submission leaves decodeReceiverPhone unset on every order, which is what lets
        // the next run pick them up again.
        assertTrue(orders(8L).stream().allMatch(o -> o.getString("decodeReceiverPhone") == null));

        doCallRealMethod().when(orderCenterService).submit(any());
        // With submit working again, the second run is expected to decode all three orders.
        douService.decodeCustomerInfo();
        assertTrue(orders(8L).stream().allMatch(o -> o.getString("decodeReceiverPhone") != null));
    }

    @Test
    void decodeCustomerInfoStopsQuietlyWhenTheDecryptQuotaIsUsedUp() throws Exception {
        fetchThreeOrders();
        // A daily quota of 5 is expected to stop the run before any order is decoded or submitted,
        // and the call itself returns without throwing.
        quota(5);

        douService.decodeCustomerInfo();

        assertTrue(orders(8L).stream().allMatch(o -> o.getString("decodeReceiverPhone") == null));
        assertTrue(submissions().isEmpty());
    }

    @Test
    @ExtendWith(OutputCaptureExtension.class)
    void decryptMobileDataGivesClearTextAndRefusesPastTheQuota(CapturedOutput output) {
        // Uses O1's encrypted phone and receiver name exactly as the list returns them, so the
        // decrypt request carries real cipher texts from the sample.
        DouOrderResp listed = douService.queryDouOrderList(listReq(0, 10)).stream()
                .filter(o -> O1.equals(o.getOrderId())).findFirst().get();
        DouDecryptReq req = new DouDecryptReq();
        req.setAppKey(APP_KEY);
        req.setAppSecret(APP_SECRET);
        req.setShopId(DOU_SHOP);
        // Both contents use O1 as auth id, and the results are expected in the same order as the
        // contents.
        req.setContents(Arrays.asList(content(O1, listed.getEncryptPostTel()), content(O1, listed.getEncryptPostReceiver())));

        // Records how much output already exists, so that only what the decrypt call logs is
        // searched.
        int logged = output.getAll().length();
        List<DouDecryptMobileResp> clear = douService.douDecryptMobileData(req);
        String decryptLogs = output.getAll().substring(logged);
        assertEquals(Arrays.asList("13800000001", "张三"),
                clear.stream().map(DouDecryptMobileResp::getDecryptContent).collect(Collectors.toList()));
        assertEquals(listed.getEncryptPostTel(), clear.get(0).getCipherText());
        assertEquals(O1, clear.get(0).getAuthId());
        assertFalse(decryptLogs.contains(APP_SECRET), "the app secret stays out of the logs");
        assertFalse(decryptLogs.contains(listed.getEncryptPostTel()) || decryptLogs.contains("13800000001"), "so does the customer's data");

        // With the quota lowered to 3, repeating the two-content request is expected to fail with
        // an ElectricException carrying the error string shown.
        quota(3);
        ElectricException used = assertThrows(ElectricException.class, () -> douService.douDecryptMobileData(req));
        assertEquals("isv.business-failed:300003", used.getMessage());
    }

    @Test
    void syncOrderAndDecryptMobileDecryptsThePhonesOfTheLast90Days() {
        doudianShop(8L);
        // The orders are 60 minutes, 10 days and 100 days old. Only the first two lie within 90
        // days, so the shop's decrypt_used counter is expected to reach 2.
        createdMinutesAgo(60, 10 * 24 * 60, 100 * 24 * 60);
        douService.syncOrderAndDecryptMobile(8L, DOU_APP, DOU_SHOP, LocalDateTime.now());
        JSONObject shop = platform().getJSONArray("shops").getJSONObject(0);
        assertEquals(2, shop.getIntValue("decrypt_used"));
    }

    private static DouDecryptContent content(String authId, String cipherText) {
        // Builds one decrypt entry that pairs an auth id, here an order id, with a cipher text.
        DouDecryptContent content = new DouDecryptContent();
        content.setAuthId(authId);
        content.setCipherText(cipherText);
        return content;
    }
}
