/*
 * Drives the Youzan callback endpoints over HTTP and checks what they leave in the shop relation
 * row, in the callback record table and in ES. Each test first registers app APP_ID and one shop
 * relation for business 8 through yzShop, with its auth and subscribe status set. It then sends
 * one of three inputs: an OAuth code, an AES-encrypted app-market message, or a signed push.
 * Pushes take effect asynchronously, so checks on their results poll through eventually instead of
 * reading once.
 */
package cn.mirevo.electricity;

import cn.mirevo.electricity.common.utils.AESUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.sql.Timestamp;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** OAuth callback, app-market messages, push and auth change through YouzanCallbackController (and the history sync an auth message starts) */
class YouzanCallbackTest extends ElectricityTestBase {

    /** numeric, as auth-change messages carry it */
    private static final String APP_ID = "40001";

    /**
     * This is the key the stored receiver fields must be encrypted with, so the tests compute the
     * expected ciphertext from it.
     */
    @Value("${scrm.electricity.yz.aesKey}")
    private String aesKey;

    @Test
    void oauthCallbackStoresTheTokensOfTheCodesShop() {
        // The shop starts with no token. An unknown code must still answer success but store
        // nothing on the row.
        long id = yzShop(0, 1, false);
        assertTrue(rest.getForObject("/electricity/youzan/oauth/callback?code=no-such-code", String.class).contains("success"));
        assertNull(row(id).get("access_token"));

        rest.getForObject("/electricity/youzan/oauth/callback?code=yz-auth-code-91001", String.class);
        Map<String, Object> row = row(id);
        assertEquals("yz-at-code-91001", row.get("access_token"));
        assertEquals("yz-rt-code-91001", row.get("refresh_token"));
        assertEquals("yz-auth-code-91001", row.get("auth_code"));
        assertEquals(1, ((Number) row.get("auth_status")).intValue());
        long expiry = ((Date) row.get("access_token_expire_time")).getTime();
        // The expiry must be about seven days from now: 7 * 24 * 3600 * 1000 = 604800000 ms. Up to
        // 120000 ms (two minutes) of slack covers the request time.
        assertTrue(Math.abs(expiry - System.currentTimeMillis() - 7L * 24 * 3600 * 1000) < 120000, "expiry " + expiry);
    }

    @Test
    void subscribeMessageAddsTheSameVersionsIntervalAndReplacesAnother() throws Exception {
        // The shop starts authorised but unsubscribed, with a token.
        long id = yzShop(1, 0, true);
        appMessage(subscribe("O1", "基础版", 12));
        Map<String, Object> row = row(id);
        assertEquals(1, ((Number) row.get("subscribe_status")).intValue());
        assertEquals(12, ((Number) row.get("sku_interval")).intValue());
        assertEquals(9900L, ((Number) row.get("price")).longValue());
        assertEquals("13800000001", row.get("subscriber_mobile"));

        // The same version is sent again, so the intervals add: 12 + 12 = 24.
        appMessage(subscribe("O2", "基础版", 12));
        assertEquals(24, ((Number) row(id).get("sku_interval")).intValue());
        // A different version replaces the interval instead of adding to it. O3 is sent twice and
        // the interval still reads 6, not 12, so a repeated order number is not counted again.
        appMessage(subscribe("O3", "高级版", 6));
        appMessage(subscribe("O3", "高级版", 6));
        row = row(id);
        assertEquals(6, ((Number) row.get("sku_interval")).intValue());
        assertEquals("高级版", row.get("sku_version_text"));
        assertEquals("O3", row.get("order_no"));
    }

    @Test
    void authMessageAuthorisesAndANewlyAuthorisedShopSyncsItsYouzanOrders() throws Exception {
        // The shop starts unauthorised but subscribed, with a token, so the auth message makes it
        // a newly authorised shop, and that starts the history sync.
        long id = yzShop(0, 1, true);
        JSONObject auth = message("APP_AUTH");
        auth.put("effectTime", "2024-05-01 00:00:00");
        auth.put("expireTime", "2025-05-01 00:00:00");
        appMessage(auth);
        Map<String, Object> row = row(id);
        assertEquals(1, ((Number) row.get("auth_status")).intValue());
        // Only expireTime is checked on the row; effectTime is sent but not asserted.
        assertEquals(Timestamp.valueOf("2025-05-01 00:00:00"), row.get("auth_expire_time"));

        // The sync runs in the background and ES indexes later. The test polls until exactly three
        // orders of business 8 are searchable. A search error, as before the index exists, counts
        // as not yet.
        List<JSONObject> orders = eventually(() -> {
            try {
                List<JSONObject> found = orders(8L);
                return found.size() == 3 ? found : null;
            } catch (Exception notYetIndexed) {
                return null;
            }
        });
        assertNotNull(orders, "the 3 sample trades reach ES");
        JSONObject order = orders.stream().filter(o -> "E20240000000001".equals(o.getString("orderNo"))).findFirst().get();
        // The receiver fields must hold AES ciphertext made with the configured key, not the plain
        // phone and name.
        assertEquals(AESUtil.AESEncrypt("13800000001", aesKey), order.getString("receiverPhone"));
        assertEquals(AESUtil.AESEncrypt("王小明", aesKey), order.getString("receiverName"));
    }

    @Test
    void pushReachesTheHandlersOnlyWhenSignedByAKnownApp() throws Exception {
        long id = yzShop(0, 0, true);
        // The first push has a wrong client id and the second a wrong secret. Only the third push,
        // correctly signed, carries status 1.
        push("unknown-client", secret(), "CLOUD_AUTH_CHANGE_MSG", authChange(YZ_SHOP, 2));
        push(clientId(), "not-the-secret", "CLOUD_AUTH_CHANGE_MSG", authChange(YZ_SHOP, 2));
        push(clientId(), secret(), "CLOUD_AUTH_CHANGE_MSG", authChange(YZ_SHOP, 1));

        // The single callback record shows that neither badly signed push reached the handlers.
        // Only the signed one authorised the shop.
        assertTrue(eventually(() -> ((Number) row(id).get("auth_status")).intValue() == 1));
        // The same signed status-1 change also sets the subscription on.
        assertEquals(1, ((Number) row(id).get("subscribe_status")).intValue());
        assertEquals(1, jdbc.queryForObject("SELECT COUNT(*) FROM electricity_msg_callback_record", Integer.class));
    }

    @Test
    void authChangeIsRecordedAndACancelEndsTheSubscription() throws Exception {
        long id = yzShop(1, 1, true);
        // Grant id 99999 has no shop relation, so its change must leave no record.
        push(clientId(), secret(), "CLOUD_AUTH_CHANGE_MSG", authChange("99999", 2));
        push(clientId(), secret(), "CLOUD_AUTH_CHANGE_MSG", authChange(YZ_SHOP, 2));

        // Status 2 sets auth_status to 2 and ends the subscription, which shows as
        // subscribe_status 0.
        assertTrue(eventually(() -> ((Number) row(id).get("auth_status")).intValue() == 2));
        assertEquals(0, ((Number) row(id).get("subscribe_status")).intValue());
        List<Map<String, Object>> records = jdbc.queryForList("SELECT * FROM electricity_msg_callback_record");
        assertEquals(1, records.size(), "the unregistered shop's change is not recorded");
        assertEquals(8L, ((Number) records.get(0).get("biz_id")).longValue());
        assertEquals(APP_ID, records.get(0).get("app_id"));
        assertEquals("CLOUD_AUTH_CHANGE_MSG", records.get(0).get("event_type"));
        // Auth changes are recorded with charge 0. The customer messages in YouzanCustomerTest are
        // recorded with charge 1.
        assertEquals(0, ((Number) records.get(0).get("charge")).intValue());
    }

    private long yzShop(int authStatus, int subscribeStatus, boolean withToken) {
        // The app is registered with the client id and secret read from standIn, so signatures and
        // token calls line up with the tests.
        app(APP_ID, clientId(), secret(), 1);
        long id = shop(8L, YZ_SHOP, APP_ID, 1, withToken ? "yz-at-91001" : null, withToken ? "yz-rt-91001" : null,
                withToken ? new Date(4102444800000L) : null).getId();
        // Both statuses are overwritten directly in SQL so that each test starts from exactly the
        // pair it passes in.
        jdbc.update("UPDATE electricity_biz_shop_relation SET auth_status = ?, subscribe_status = ? WHERE id = ?",
                authStatus, subscribeStatus, id);
        return id;
    }

    private Map<String, Object> row(long id) {
        // The row is read fresh on every call. Callers re-query after each message instead of
        // reusing an earlier map.
        return jdbc.queryForMap("SELECT * FROM electricity_biz_shop_relation WHERE id = ?", id);
    }

    private String clientId() {
        // Reading the id from standIn keeps the registered app and the signed pushes on the same
        // credentials.
        return standIn.getData().getJSONObject("youzan").getJSONObject("app").getString("client_id");
    }

    private String secret() {
        return standIn.getData().getJSONObject("youzan").getJSONObject("app").getString("client_secret");
    }

    private JSONObject message(String type) {
        JSONObject message = new JSONObject();
        message.put("type", type);
        message.put("appId", APP_ID);
        message.put("kdtId", YZ_SHOP);
        return message;
    }

    private JSONObject subscribe(String orderNo, String version, int interval) {
        JSONObject message = message("APP_SUBSCRIBE");
        message.put("orderNo", orderNo);
        message.put("skuVersionText", version);
        // skuIntervalText is sent as a number. The price of 9900 is what the row's price column
        // must then show.
        message.put("skuIntervalText", interval);
        message.put("price", 9900);
        message.put("status", 1);
        message.put("buyerPhone", "13800000001");
        message.put("payTime", "2024-05-01 10:00:00");
        return message;
    }

    private void appMessage(JSONObject message) throws Exception {
        // The app-market endpoint takes the JSON AES-encrypted with the app secret as the key.
        // Every message must be answered with success.
        String body = AESUtil.AESEncrypt(message.toJSONString(), secret());
        assertTrue(rest.postForObject("/electricity/youzan/app/message", body, String.class).contains("success"));
    }

    private String authChange(String grantId, int status) {
        // The auth-change JSON is built by hand. grant_id carries the Youzan shop id that the
        // relation is looked up by.
        return "{\"app_info\":{\"app_id\":" + APP_ID + "},\"authorizer_info\":{\"grant_id\":\"" + grantId
                + "\",\"grant_type\":1},\"status\":" + status + "}";
    }
}
