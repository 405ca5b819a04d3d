/*
 * Runs the Youzan history order sync directly through OrderProxy for platform 1 and reads the
 * result back from ES. The sync pulls the sample trades from standIn and stores them per business,
 * with receiver fields AES-encrypted using the configured key. If the shop's token has expired,
 * the sync renews it before calling Youzan. A separate test checks that
 * OrderEsService.batchInsertOrders reports an index rejection as an exception.
 */
package cn.mirevo.electricity;

import cn.mirevo.electricity.common.utils.AESUtil;
import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;
import cn.mirevo.electricity.sal.order.dto.OrderItem;
import cn.mirevo.electricity.sal.order.service.OrderEsService;
import cn.mirevo.electricity.sal.order.service.OrderProxy;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.CompletionException;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Youzan history order sync (OrderProxy -> YZOrderServiceImpl) into ES */
class YouzanOrderSyncTest extends ElectricityTestBase {

    @Autowired
    private OrderProxy orderProxy;

    @Autowired
    private OrderEsService orderEsService;

    @Value("${scrm.electricity.yz.aesKey}")
    private String aesKey;

    @Test
    void historySyncStoresTradesWithReceiverFieldsReEncryptedAndLeavesStoredOnes() throws Exception {
        youzanShop(8L);
        // E20240000000003 is pre-stored with receiver name 'kept'. After the sync it must still
        // read 'kept', so orders already in ES are left as they are.
        OrderItem stored = new OrderItem();
        stored.setOrderNo("E20240000000003");
        stored.setBizId(8L);
        stored.setPlatformId(1);
        stored.setReceiverName("kept");
        orderEsService.batchInsertOrders(8L, Lists.newArrayList(stored));

        // Platform 1 selects the Youzan order service. The call completes the storing itself,
        // because the checks below read ES without polling.
        orderProxy.selectOrderService(1).syncHistoryOrder(8L, YZ_SHOP, YZ_APP, LocalDateTime.now());

        Map<String, JSONObject> orders = ordersByNo(8L);
        assertEquals(3, orders.size());
        JSONObject first = orders.get("E20240000000001");
        assertEquals(AESUtil.AESEncrypt("13800000001", aesKey), first.getString("receiverPhone"));
        assertEquals(AESUtil.AESEncrypt("王小明", aesKey), first.getString("receiverName"));
        assertEquals(YZ_SHOP, first.getString("shopId"));
        assertEquals(YZ_APP, first.getString("appId"));
        assertEquals(1, first.getIntValue("platformId"));
        assertTrue(first.getJSONObject("orderInfo").toJSONString().contains("有机绿茶 250g"));
        assertEquals(AESUtil.AESEncrypt("李红", aesKey), orders.get("E20240000000002").getString("receiverName"));
        assertEquals("kept", orders.get("E20240000000003").getString("receiverName"));
    }

    @Test
    void aBatchWriteFailsWhenTheIndexRejectsAnOrder() {
        // The first document stores orderInfo.tid as a string. The second sends tid as an object,
        // which the index cannot put in the same field, so its batch write throws
        // CompletionException.
        OrderItem stored = new OrderItem();
        stored.setOrderNo("E1");
        stored.setOrderInfo(JSONObject.parseObject("{\"tid\":\"E1\"}"));
        orderEsService.batchInsertOrders(8L, Lists.newArrayList(stored));
        OrderItem conflicting = new OrderItem();
        conflicting.setOrderNo("E2");
        conflicting.setOrderInfo(JSONObject.parseObject("{\"tid\":{\"no\":\"E2\"}}"));
        assertThrows(CompletionException.class, () -> orderEsService.batchInsertOrders(8L, Lists.newArrayList(conflicting)));
    }

    @Test
    void anExpiredShopTokenIsRenewedAndStoredAndTheSyncGoesOn() throws Exception {
        JSONObject yzApp = standIn.getData().getJSONObject("youzan").getJSONObject("app");
        app(YZ_APP, yzApp.getString("client_id"), yzApp.getString("client_secret"), 1);
        // The token expired 60000 ms ago, so the sync must renew it with the refresh token before
        // fetching trades.
        ElectricityBizShopRelation shop = shop(8L, YZ_SHOP, YZ_APP, 1, "yz-at-expired", "yz-rt-91001",
                new Date(System.currentTimeMillis() - 60000));

        orderProxy.selectOrderService(1).syncHistoryOrder(8L, YZ_SHOP, YZ_APP, LocalDateTime.now());

        ElectricityBizShopRelation renewed = relationMapper.selectByPrimaryKey(shop.getId());
        // The renewed token must be the first one standIn lists as issued, and it must be saved on
        // the relation row with a future expiry.
        String issued = standIn.getData().getJSONObject("youzan").getJSONArray("tokens").getJSONObject(0).getString("access_token");
        assertEquals(issued, renewed.getAccessToken());
        assertTrue(renewed.getAccessTokenExpireTime().after(new Date()));
        assertEquals(3, orders(8L).size());
    }
}
