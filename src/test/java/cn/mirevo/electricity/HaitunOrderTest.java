package cn.mirevo.electricity;

import cn.mirevo.electricity.sal.order.dto.OrderItem;
import cn.mirevo.electricity.sal.order.dto.ht.HtOrderReq;
import cn.mirevo.electricity.sal.order.dto.ht.HtOrderResp;
import cn.mirevo.electricity.sal.order.service.HtOrderService;
import cn.mirevo.electricity.sal.order.service.OrderEsService;
import cn.mirevo.electricity.sal.order.service.OrderProxy;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Sets;
import com.kuaike.common.sqlbuilder.dto.PageDto;

import java.time.LocalDateTime;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Haitun's signed order list into ES */
class HaitunOrderTest extends ElectricityTestBase {

    /**
     * The author the sample orders belong to; the stored documents carry it as shopId.
     */
    private static final String AUTHOR = "880001";

    @Autowired
    private OrderProxy orderProxy;

    @Autowired
    private HtOrderService htOrderService;

    @Autowired
    private OrderEsService orderEsService;

    private void storeOrder(long bizId, String orderNo) {
        // Seeds one platform-3 document whose receiverName is "kept", so the tests can tell
        // whether a sync replaced it.
        OrderItem stored = new OrderItem();
        stored.setOrderNo(orderNo);
        stored.setBizId(bizId);
        stored.setPlatformId(3);
        stored.setReceiverName("kept");
        orderEsService.batchInsertOrders(bizId, Lists.newArrayList(stored));
    }

    @Test
    void historySyncStoresTheAuthorsOrdersAndLeavesStoredOnes() throws Exception {
        storeOrder(8L, "HT202406010003");
        // Selects the service for platform 3 and syncs this author's history into biz 8 up to now.
        orderProxy.selectOrderService(3).syncHistoryOrder(8L, AUTHOR, "", LocalDateTime.now());

        Map<String, JSONObject> orders = ordersByNo(8L);
        // Three documents in total, including the seeded HT202406010003, which must keep its own
        // receiverName.
        assertEquals(3, orders.size());
        JSONObject first = orders.get("HT202406010001");
        assertEquals("小明", first.getString("receiverName"));
        assertEquals("13900000001", first.getString("receiverPhone"));
        assertEquals(AUTHOR, first.getString("shopId"));
        assertEquals(3, first.getIntValue("platformId"));
        assertEquals("家电选购入门课", first.getJSONObject("orderInfo").getString("courseTitle"));
        assertEquals("kept", orders.get("HT202406010003").getString("receiverName"));
    }

    @Test
    void aSignRefusedForAnotherSaltMakesTheSyncGiveUpWithNothingStored() throws Exception {
        standIn.getData().getJSONObject("haitun").put("salt", "another-salt");
        storeOrder(8L, "HT-OLD");
        orderProxy.selectOrderService(3).syncHistoryOrder(8L, AUTHOR, "", LocalDateTime.now());
        assertEquals(Sets.newHashSet("HT-OLD"), ordersByNo(8L).keySet());
    }

    @Test
    void orderListAndInsertToEsStoreTheOrdersUnderTheAuthorsBiz() throws Exception {
        // Registers author 880001 under biz 8 and 880002 under biz 9, so each order is expected to
        // land in the biz whose shop id matches its author.
        shop(8L, AUTHOR, "", 3, "", "", null);
        shop(9L, "880002", "", 3, "", "", null);
        HtOrderReq req = new HtOrderReq();
        req.setAuthorId(AUTHOR);
        req.setStartDate("2024-06-01 00:00:00");
        // This window on the sample day is expected to hold only HT202406010001.
        req.setEndDate("2024-06-01 10:00:00");
        PageDto page = new PageDto();
        page.setPageNum(1);
        page.setPageSize(20);
        req.setPageDto(page);
        htOrderService.getHtOrderList(req);
        assertEquals(Sets.newHashSet("HT202406010001"), ordersByNo(8L).keySet());

        // insertToEs takes a parsed response directly. The numeric author_id 880002 is matched to
        // biz 9's shop and stored as the string shopId, with mobile stored as receiverPhone.
        htOrderService.insertToEs(JSON.parseObject("{\"code\":0,\"result\":[{\"order_number\":\"HT-X\","
                + "\"author_id\":880002,\"user_nick\":\"小兰\",\"mobile\":\"13900000009\"}]}", HtOrderResp.class));
        Map<String, JSONObject> orders = ordersByNo(9L);
        assertEquals(Sets.newHashSet("HT-X"), orders.keySet());
        assertEquals("13900000009", orders.get("HT-X").getString("receiverPhone"));
        assertEquals("880002", orders.get("HT-X").getString("shopId"));
    }
}
