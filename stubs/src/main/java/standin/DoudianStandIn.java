/*
 * Doudian part of the platform stand-in (not the platform's code): shop tokens, order search and batch decrypt,
 * answered from the "doudian" data. Private order fields are kept clear in the data and sent out with StandInCipher.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class DoudianStandIn {

    private final JSONObject data;

    public DoudianStandIn(JSONObject data) {
        this.data = data;
    }

    public Object handle(PlatformStandIn.Call call) {
        JSONObject body = call.json();
        if ("token/create".equals(call.path)) {
            return createToken(body);
        }
        JSONObject shop = find("shops", "access_token", call.query.get("access_token"));
        if (shop == null) {
            return answer(30001, "access_token无效", "isv.access-token-no-existed", null);
        }
        switch (call.path) {
            case "order/searchList":
                return searchList(shop, body);
            case "order/batchDecrypt":
                return batchDecrypt(shop, body);
            default:
                return answer(40004, "接口不存在: " + call.path, "isv.method-not-exist", null);
        }
    }

    private Object createToken(JSONObject body) {
        JSONObject app = find("apps", "app_key", body.getString("app_key"));
        if (app == null || !app.getString("app_secret").equals(body.getString("app_secret"))) {
            return answer(30002, "app_key或app_secret错误", "isv.app-invalid", null);
        }
        JSONObject shop = find("shops", "shop_id", body.getString("shop_id"));
        if (shop == null || !app.getString("app_key").equals(shop.getString("app_key"))) {
            return answer(30003, "店铺未授权该应用", "isv.shop-not-authorized", null);
        }
        JSONObject token = new JSONObject();
        token.put("access_token", shop.getString("access_token"));
        token.put("expires_in", 604800);
        token.put("shop_id", shop.getLong("shop_id"));
        token.put("shop_name", shop.getString("shop_name"));
        return answer(10000, "success", "", token);
    }

    private Object searchList(JSONObject shop, JSONObject body) {
        long page = body.getLongValue("page");
        long size = body.containsKey("size") ? body.getLongValue("size") : 10;
        Comparator<JSONObject> byCreateTime = Comparator.comparingLong(o -> o.getLongValue("create_time"));
        List<JSONObject> hits = orders()
                .filter(o -> shop.getLong("shop_id").equals(o.getLong("shop_id")))
                .filter(o -> inWindow(o, body, "create_time") && inWindow(o, body, "update_time"))
                .sorted(body.getBooleanValue("order_asc") ? byCreateTime : byCreateTime.reversed())
                .collect(Collectors.toList());
        JSONObject result = new JSONObject();
        result.put("shop_order_list", hits.stream().skip(page * size).limit(size).map(this::encrypted).collect(Collectors.toList()));
        result.put("total", hits.size());
        result.put("page", page);
        result.put("size", size);
        return answer(10000, "success", "", result);
    }

    /** the quota counts every cipher asked for; a batch that would pass the shop's daily quota is refused whole */
    private Object batchDecrypt(JSONObject shop, JSONObject body) {
        JSONArray infos = body.containsKey("cipher_infos") ? body.getJSONArray("cipher_infos") : new JSONArray();
        String today = LocalDate.now().toString();
        if (!today.equals(shop.getString("decrypt_day"))) {
            shop.put("decrypt_day", today);
            shop.put("decrypt_used", 0);
        }
        int used = shop.getIntValue("decrypt_used");
        if (used + infos.size() > shop.getIntValue("daily_decrypt_quota")) {
            return answer(50002, "当日解密额度已用完", "isv.business-failed:300003", null);
        }
        shop.put("decrypt_used", used + infos.size());
        JSONArray out = new JSONArray();
        for (int i = 0; i < infos.size(); i++) {
            JSONObject info = infos.getJSONObject(i);
            JSONObject order = find("orders", "order_id", info.getString("auth_id"));
            boolean ownOrder = order != null && shop.getLong("shop_id").equals(order.getLong("shop_id"));
            JSONObject item = new JSONObject();
            item.put("auth_id", info.getString("auth_id"));
            item.put("cipher_text", info.getString("cipher_text"));
            item.put("decrypt_text", ownOrder ? StandInCipher.decrypt(info.getString("cipher_text")) : null);
            item.put("is_virtual_tel", ownOrder && order.getBooleanValue("is_virtual_tel"));
            out.add(item);
        }
        JSONObject result = new JSONObject();
        result.put("decrypt_infos", out);
        return answer(10000, "success", "", result);
    }

    private static boolean inWindow(JSONObject order, JSONObject body, String key) {
        long time = order.getLongValue(key);
        Long start = body.getLong(key + "_start");
        Long end = body.getLong(key + "_end");
        return (start == null || time >= start) && (end == null || time <= end);
    }

    /** a copy of the order as sent out: receiver, phone and address detail encrypted */
    private JSONObject encrypted(JSONObject order) {
        JSONObject copy = JSON.parseObject(order.toJSONString());
        copy.put("encrypt_post_tel", StandInCipher.encrypt(copy.getString("encrypt_post_tel")));
        copy.put("encrypt_post_receiver", StandInCipher.encrypt(copy.getString("encrypt_post_receiver")));
        JSONObject addr = copy.getJSONObject("post_addr");
        if (addr != null) {
            addr.put("encrypt_detail", StandInCipher.encrypt(addr.getString("encrypt_detail")));
        }
        return copy;
    }

    private Stream<JSONObject> orders() {
        JSONArray orders = data.getJSONArray("orders");
        return orders == null ? Stream.empty() : orders.stream().map(JSONObject.class::cast);
    }

    private JSONObject find(String list, String key, String value) {
        JSONArray items = data.getJSONArray(list);
        if (items == null || value == null) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            if (value.equals(items.getJSONObject(i).getString(key))) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject answer(long code, String msg, String subCode, Object result) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("sub_code", subCode);
        answer.put("sub_msg", code == 10000 ? "" : msg);
        answer.put("data", result);
        return answer;
    }
}
