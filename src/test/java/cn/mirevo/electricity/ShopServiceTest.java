/*
 * Calls ElShopService through the Dubbo reference from shopService(bizId), as another program
 * would, with the bizId attachment standing for the signed-in biz. The effects are then checked in
 * MariaDB through jdbc or the mappers, and for order counts in Elasticsearch. Setup goes through
 * the base helpers, which insert rows directly, so each test sees only the data it created.
 */
package cn.mirevo.electricity;

import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;
import cn.mirevo.electricity.dto.AppDto;
import cn.mirevo.electricity.dto.AppShopDto;
import cn.mirevo.electricity.dto.BizShopResp;
import cn.mirevo.electricity.dto.QueryShopDto;
import cn.mirevo.electricity.resp.QueryShopResp;
import cn.mirevo.electricity.sal.order.dto.OrderItem;
import cn.mirevo.electricity.sal.order.service.OrderEsService;

import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.kuaike.common.exception.BusinessException;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** ElShopService over Dubbo */
class ShopServiceTest extends ElectricityTestBase {

    @Autowired
    private OrderEsService orderEsService;

    private AppShopDto shopDto(String shopId, int platform) {
        // Only shop id, platform and subscribeStrategy 1 are set; the stored row takes its bizId
        // from the signed-in context.
        AppShopDto dto = new AppShopDto();
        dto.setShopId(shopId);
        dto.setPlatform(platform);
        dto.setSubscribeStrategy(1);
        return dto;
    }

    @Test
    void registerAppThenShopStoresRowsAndRefusesTheSameShopTwice() {
        AppDto appDto = new AppDto();
        appDto.setAppId(YZ_APP);
        appDto.setClientId("client-1");
        appDto.setClientSecret("secret-1");
        appDto.setPlatform(1);
        // registerApp succeeds without a signed-in biz.
        shopService(null).registerApp(appDto);
        assertEquals("client-1", jdbc.queryForObject("SELECT client_id FROM electricity_app WHERE app_id = ?", String.class, YZ_APP));

        // The stored row takes biz 8 from the Dubbo attachment and the app id of the platform's
        // registered app, and starts with auth_status 0.
        AppShopDto registered = shopService(8L).registerShop(shopDto(YZ_SHOP, 1));
        Map<String, Object> row = jdbc.queryForMap("SELECT * FROM electricity_biz_shop_relation WHERE id = ?", registered.getId());
        assertEquals(8L, ((Number) row.get("biz_id")).longValue());
        assertEquals(YZ_APP, row.get("app_id"));
        assertEquals(0, ((Number) row.get("auth_status")).intValue());

        // Registering the same shop again for the same biz is refused; the message is checked with
        // contains.
        RuntimeException again = assertThrows(RuntimeException.class, () -> shopService(8L).registerShop(shopDto(YZ_SHOP, 1)));
        assertTrue(again.getMessage().contains("店铺id为91001的店铺已存在，无需重复添加"), again.getMessage());
    }

    @Test
    void registerShopIsRefusedWithoutAppOrSignIn() {
        // With no platform-2 app registered the call fails; without sign-in it fails with a
        // BusinessException. Neither attempt leaves a row behind.
        RuntimeException noApp = assertThrows(RuntimeException.class, () -> shopService(8L).registerShop(shopDto("72001", 2)));
        assertTrue(noApp.getMessage().contains("当前平台未创建应用"), noApp.getMessage());
        BusinessException notSignedIn = assertThrows(BusinessException.class, () -> shopService(null).registerShop(shopDto("72001", 2)));
        assertEquals("未登录", notSignedIn.getMessage());
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM electricity_biz_shop_relation", Integer.class));
    }

    @Test
    void modShopRefreshesNameFromYouzanAndOnlyForItsOwnBiz() {
        ElectricityBizShopRelation shop = youzanShop(8L);
        AppShopDto dto = new AppShopDto();
        dto.setId(shop.getId());
        dto.setSubscribeStatus(0);
        dto.setRefreshShopName(true);
        shopService(8L).modShop(dto);
        ElectricityBizShopRelation stored = relationMapper.selectByPrimaryKey(shop.getId());
        assertEquals("米沃小店", stored.getShopName());
        assertEquals("https://img.example.com/yz/shop-91001-logo.png", stored.getShopLogo());
        assertEquals(0, stored.getSubscribeStatus());

        // Biz 9 cannot modify biz 8's shop; the lookup reports it as not found.
        RuntimeException other = assertThrows(RuntimeException.class, () -> shopService(9L).modShop(dto));
        assertTrue(other.getMessage().contains("当前shop未找到"), other.getMessage());
    }

    @Test
    void queryShopStatusGivesTheAuthStatusOfTheBizShop() {
        ElectricityBizShopRelation shop = youzanShop(8L);
        // Returns the stored auth status, follows a direct change to 2, and gives null for a biz
        // that does not own the shop.
        assertEquals(1, shopService(8L).queryShopStatus(shopDto(YZ_SHOP, 1)));
        shop.setAuthStatus(2);
        relationMapper.updateByPrimaryKey(shop);
        assertEquals(2, shopService(8L).queryShopStatus(shopDto(YZ_SHOP, 1)));
        assertNull(shopService(9L).queryShopStatus(shopDto(YZ_SHOP, 1)));
    }

    @Test
    void shopListCountsOrdersAndDecodedOrdersPerPlatform() {
        youzanShop(8L);
        AppShopDto filter = new AppShopDto();
        List<BizShopResp> beforeOrders = shopService(8L).shopList(filter);
        assertEquals(1, beforeOrders.size());
        // With no orders indexed, the total is null rather than 0.
        assertNull(beforeOrders.get(0).getTotalOrderCount());

        // A1 is decoded and A2 is not, both on platform 1, and D1 is on platform 2. The listed
        // Youzan shop therefore counts 2 orders and 1 decoded.
        OrderItem decoded = order("A1", 1);
        decoded.setDecodeReceiverPhone("13800000001");
        orderEsService.batchInsertOrders(8L, Lists.newArrayList(decoded, order("A2", 1), order("D1", 2)));
        // Refreshes the index so that shopList's counts see the new documents.
        refresh(8L);
        List<BizShopResp> shops = shopService(8L).shopList(filter);
        assertEquals(YZ_SHOP, shops.get(0).getShopId());
        assertEquals(2L, shops.get(0).getTotalOrderCount());
        assertEquals(1L, shops.get(0).getTotalDecodeCount());
        // Biz 9 has no shops, so its list is empty.
        assertTrue(shopService(9L).shopList(filter).isEmpty());
    }

    @Test
    void flushShopNameStoresYouzanNames() {
        ElectricityBizShopRelation shop = youzanShop(8L);
        shopService(null).flushShopName();
        assertEquals("米沃小店", relationMapper.selectByPrimaryKey(shop.getId()).getShopName());
    }

    @Test
    void queryShopFiltersByEachGivenCriterion() {
        youzanShop(8L);
        ElectricityBizShopRelation dou = doudianShop(9L);
        // Biz 9's Doudian shop is set to subscribeStatus 0, so filtering on status 1 with its id
        // finds nothing, while the Youzan shop matches.
        dou.setSubscribeStatus(0);
        relationMapper.updateByPrimaryKey(dou);

        // An empty QueryShopDto applies no filter and returns both shops across both bizIds.
        assertEquals(2, shopService(null).queryShop(new QueryShopDto()).size());
        QueryShopDto byPlatform = new QueryShopDto();
        byPlatform.setPlatform(2);
        List<QueryShopResp> douShops = shopService(null).queryShop(byPlatform);
        assertEquals(1, douShops.size());
        assertEquals(9L, douShops.get(0).getBizId());
        QueryShopDto bySubscribe = new QueryShopDto();
        bySubscribe.setSubscribeStatus(1);
        bySubscribe.setShopIds(Collections.singletonList(YZ_SHOP));
        assertEquals(YZ_SHOP, shopService(null).queryShop(bySubscribe).get(0).getShopId());
        bySubscribe.setShopIds(Collections.singletonList("72001"));
        assertTrue(shopService(null).queryShop(bySubscribe).isEmpty());
    }

    private OrderItem order(String orderNo, int platform) {
        OrderItem item = new OrderItem();
        item.setOrderNo(orderNo);
        item.setBizId(8L);
        item.setPlatformId(platform);
        // Every item belongs to biz 8 and gets an empty orderInfo object.
        item.setOrderInfo(new JSONObject());
        return item;
    }

    private void refresh(long bizId) {
        try {
            // orders() is called only for its refresh of the index; its checked exception is
            // rethrown unchecked, so callers need no throws clause.
            orders(bizId);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
