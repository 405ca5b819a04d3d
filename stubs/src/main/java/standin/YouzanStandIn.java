/*
 * Youzan part of the platform stand-in (not Youzan's code): answers the open-platform calls this project makes
 * (POST /youzan/auth/token and POST /youzan/api/{name}/{version}?access_token=..) from the data file's "youzan" section.
 * Order private fields are sent out encrypted with StandInCipher; only youzan.cloud.secret.decrypt.batch gives clear text.
 */
package standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class YouzanStandIn {

    private static final long TOKEN_LIFETIME_MS = 7L * 24 * 3600 * 1000;
    private static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private final JSONObject data;

    public YouzanStandIn(JSONObject youzanData) {
        this.data = youzanData;
    }

    public Object handle(PlatformStandIn.Call call) {
        try {
            JSONObject params = call.json();
            if ("auth/token".equals(call.path)) {
                return token(params);
            }
            JSONObject token = find(list("tokens"), "access_token", call.query.get("access_token"));
            if (token == null || token.getLongValue("expires") < System.currentTimeMillis()) {
                return fail(4201, "access_token is invalid or expired");
            }
            String kdtId = token.getString("kdt_id");
            switch (call.path) {
                case "api/youzan.shop.basic.get/3.0.0":
                    return shop(kdtId);
                case "api/youzan.scrm.customer.get/3.1.0":
                    return customerGet(kdtId, params.getJSONObject("account"));
                case "api/youzan.scrm.customer.detail.get/1.0.1":
                    return customerDetail(kdtId, params.getString("yz_open_id"));
                case "api/youzan.scrm.customer.list/1.0.0":
                    return customerList(kdtId, params);
                case "api/youzan.scrm.customer.list.phone/1.0.0":
                    return customersIn(kdtId, "mobile", params.getJSONArray("phones"));
                case "api/youzan.scrm.customer.list.yzopenid/1.0.0":
                    return customersIn(kdtId, "yz_open_id", params.getJSONArray("yz_open_ids"));
                case "api/youzan.user.openid.get/1.0.0":
                    return openId(kdtId, params.getString("user_id"));
                case "api/youzan.users.info.query/1.0.0":
                    return usersInfo(kdtId, params);
                case "api/youzan.trades.sold.get/4.0.2":
                    return tradesSold(kdtId, params);
                case "api/youzan.cloud.secret.decrypt.batch/1.0.0":
                    return decrypt(params.getJSONArray("sources"));
                default:
                    return fail(404, "unknown api " + call.path);
            }
        } catch (RuntimeException e) {
            return fail(400, "bad request: " + e.getMessage());
        }
    }

    /** code -> the code's token pair (registered as a live token); refresh token -> a new access token */
    private JSONObject token(JSONObject p) {
        JSONObject app = data.getJSONObject("app");
        if (!app.getString("client_id").equals(p.getString("client_id"))
                || !app.getString("client_secret").equals(p.getString("client_secret"))) {
            return fail(4001, "invalid client_id or client_secret");
        }
        JSONObject token;
        if ("authorization_code".equals(p.getString("authorize_type"))) {
            JSONObject code = find(list("codes"), "code", p.getString("code"));
            if (code == null) {
                return fail(4002, "invalid code");
            }
            token = find(list("tokens"), "refresh_token", code.getString("refresh_token"));
            if (token == null) {
                token = new JSONObject();
                token.put("kdt_id", code.getString("kdt_id"));
                token.put("refresh_token", code.getString("refresh_token"));
                data.getJSONArray("tokens").add(token);
            }
            token.put("access_token", code.getString("access_token"));
        } else if ("refresh_token".equals(p.getString("authorize_type"))) {
            token = find(list("tokens"), "refresh_token", p.getString("refresh_token"));
            if (token == null) {
                return fail(4003, "invalid refresh_token");
            }
            token.put("access_token", "yz-at-" + UUID.randomUUID().toString().replace("-", ""));
        } else {
            return fail(4004, "unsupported authorize_type");
        }
        token.put("expires", System.currentTimeMillis() + TOKEN_LIFETIME_MS);
        JSONObject out = new JSONObject();
        out.put("access_token", token.getString("access_token"));
        out.put("refresh_token", token.getString("refresh_token"));
        out.put("expires", token.getLongValue("expires"));
        out.put("authority_id", token.getString("kdt_id"));
        out.put("scope", "shop");
        return ok(out);
    }

    private JSONObject shop(String kdtId) {
        JSONObject shop = data.getJSONObject("shops").getJSONObject(kdtId);
        if (shop == null) {
            return fail(404, "shop not found");
        }
        JSONObject out = new JSONObject();
        out.put("id", Long.valueOf(kdtId));
        out.put("name", shop.getString("name"));
        out.put("logo", shop.getString("logo"));
        return ok(out);
    }

    /** account_type 1 = Youzan user id, 2 = WeChat union id, 3 = WeChat open id */
    private JSONObject customerGet(String kdtId, JSONObject account) {
        String[] keys = {null, "user_id", "weixin_union_id", "weixin_open_id"};
        int type = account == null ? 0 : account.getIntValue("account_type");
        if (type < 1 || type > 3) {
            return fail(400, "unsupported account_type");
        }
        JSONObject c = find(customers(kdtId), keys[type], account.getString("account_id"));
        if (c == null) {
            return fail(404, "customer not found");
        }
        JSONObject address = pick(c, "province", "city", "county", "area_code", "address");
        JSONObject out = pick(c, "mobile", "name", "remark", "gender", "source_channel");
        out.put("contact_address", address);
        return ok(out);
    }

    private JSONObject customerDetail(String kdtId, String yzOpenId) {
        JSONObject c = find(customers(kdtId), "yz_open_id", yzOpenId);
        if (c == null) {
            return fail(404, "customer not found");
        }
        JSONObject out = pick(c, "yz_open_id", "mobile", "name", "remark", "gender", "wx_nickname", "wx_avatar");
        out.put("wei_xin", c.getString("weixin"));
        out.put("province_name", c.getString("province"));
        out.put("city_name", c.getString("city"));
        out.put("county_name", c.getString("county"));
        return ok(out);
    }

    private JSONObject customerList(String kdtId, JSONObject p) {
        List<JSONObject> all = customers(kdtId);
        if (Boolean.TRUE.equals(p.getBoolean("has_mobile"))) {
            all = all.stream().filter(c -> c.getString("mobile") != null).collect(Collectors.toList());
        }
        int pageNo = p.getInteger("page_no") == null ? 1 : p.getIntValue("page_no");
        int pageSize = p.getInteger("page_size") == null ? 20 : p.getIntValue("page_size");
        JSONArray records = new JSONArray();
        for (JSONObject c : page(all, pageNo, pageSize)) {
            JSONObject r = pick(c, "yz_open_id", "mobile", "gender");
            r.put("show_name", c.getString("name"));
            records.add(r);
        }
        JSONObject out = new JSONObject();
        out.put("total", (long) all.size());
        out.put("page_no", pageNo);
        out.put("page_size", pageSize);
        out.put("record_list", records);
        return ok(out);
    }

    /** customers whose key is one of the values, in the shape of the list.phone / list.yzopenid answers */
    private JSONObject customersIn(String kdtId, String key, JSONArray values) {
        JSONArray out = new JSONArray();
        for (JSONObject c : customers(kdtId)) {
            if (values != null && values.contains(c.getString(key))) {
                JSONObject r = pick(c, "yz_open_id");
                r.put("label_info", pick(c, "remark"));
                r.put("social_info", pick(c, "mobile", "weixin", "wx_nickname"));
                out.add(r);
            }
        }
        return ok(out);
    }

    private JSONObject openId(String kdtId, String userId) {
        JSONObject c = find(customers(kdtId), "user_id", userId);
        return c == null ? fail(404, "user not found") : ok(pick(c, "user_id", "yz_open_id"));
    }

    /** every given id (yz_open_id, mobile, weixin_union_id, weixin_open_id) must match */
    private JSONObject usersInfo(String kdtId, JSONObject p) {
        Predicate<JSONObject> match = c -> true;
        for (String key : new String[] {"yz_open_id", "mobile", "weixin_union_id", "weixin_open_id"}) {
            String wanted = p.getString(key);
            if (wanted != null) {
                match = match.and(c -> wanted.equals(c.getString(key)));
            }
        }
        JSONArray users = new JSONArray();
        for (JSONObject c : customers(kdtId)) {
            if (match.test(c)) {
                JSONObject primitive = pick(c, "yz_open_id", "gender", "country", "province", "city");
                primitive.put("nick_name", c.getString("wx_nickname"));
                JSONObject wechat = new JSONObject();
                wechat.put("union_id", c.getString("weixin_union_id"));
                JSONObject u = new JSONObject();
                u.put("primitive_info", primitive);
                u.put("mobile_info", pick(c, "mobile"));
                u.put("wechat_info", wechat);
                u.put("platform_info", pick(c, "weixin_open_id"));
                users.add(u);
            }
        }
        JSONObject out = new JSONObject();
        out.put("user_list", users);
        return ok(out);
    }

    /** trades created in [start_created, end_created], newest first, paged; private fields encrypted */
    private JSONObject tradesSold(String kdtId, JSONObject p) {
        Date start = p.getDate("start_created");
        Date end = p.getDate("end_created");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject trade : list("trades")) {
            if (!kdtId.equals(trade.getString("kdt_id"))) {
                continue;
            }
            JSONObject info = JSON.parseObject(trade.toJSONString());
            info.remove("kdt_id");
            JSONObject order = info.getJSONObject("order_info");
            Date created = time(order.getString("created"));
            if ((start == null || !created.before(start)) && (end == null || !created.after(end))) {
                for (String key : new String[] {"created", "pay_time", "update_time"}) {
                    Date t = time(order.getString(key));
                    order.put(key, t == null ? null : new SimpleDateFormat(TIME_FORMAT).format(t));
                }
                encrypt(info.getJSONObject("address_info"), "receiver_tel", "receiver_name", "delivery_address");
                encrypt(info.getJSONObject("buyer_info"), "buyer_phone", "fans_nickname");
                found.add(info);
            }
        }
        found.sort(Comparator.comparing((JSONObject t) -> t.getJSONObject("order_info").getString("created")).reversed());
        int pageNo = p.getInteger("page_no") == null ? 1 : p.getIntValue("page_no");
        int pageSize = p.getInteger("page_size") == null ? 20 : p.getIntValue("page_size");
        JSONArray list = new JSONArray();
        for (JSONObject info : page(found, pageNo, pageSize)) {
            JSONObject item = new JSONObject();
            item.put("full_order_info", info);
            list.add(item);
        }
        JSONObject out = new JSONObject();
        out.put("total_results", (long) found.size());
        out.put("full_order_info_list", list);
        return ok(out);
    }

    /** source ciphertext -> clear text, for the sources that are this stand-in's ciphertext */
    private JSONObject decrypt(JSONArray sources) {
        JSONObject out = new JSONObject();
        for (String source : sources == null ? new ArrayList<String>() : sources.toJavaList(String.class)) {
            String plain = StandInCipher.decrypt(source);
            if (plain != null) {
                out.put(source, plain);
            }
        }
        return ok(out);
    }

    /** "yyyy-MM-dd HH:mm:ss", or "-Nd HH:mm:ss" meaning N days before today at that time */
    private static Date time(String text) {
        if (text == null) {
            return null;
        }
        if (text.startsWith("-")) {
            String[] parts = text.substring(1).split("d\\s*");
            return Date.from(LocalDate.now().minusDays(Long.parseLong(parts[0])).atTime(LocalTime.parse(parts[1]))
                    .atZone(ZoneId.systemDefault()).toInstant());
        }
        return TypeUtils.castToDate(text);
    }

    private static void encrypt(JSONObject o, String... keys) {
        if (o != null) {
            for (String key : keys) {
                o.put(key, StandInCipher.encrypt(o.getString(key)));
            }
        }
    }

    private List<JSONObject> list(String key) {
        JSONArray array = data.getJSONArray(key);
        return array == null ? new ArrayList<>() : array.toJavaList(JSONObject.class);
    }

    private List<JSONObject> customers(String kdtId) {
        return list("customers").stream().filter(c -> kdtId.equals(c.getString("kdt_id"))).collect(Collectors.toList());
    }

    private static JSONObject find(List<JSONObject> items, String key, String value) {
        return value == null ? null : items.stream().filter(o -> value.equals(o.getString(key))).findFirst().orElse(null);
    }

    private static <T> List<T> page(List<T> all, int pageNo, int pageSize) {
        int from = Math.max(0, (pageNo - 1) * pageSize);
        return from >= all.size() || pageSize <= 0 ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + pageSize));
    }

    private static JSONObject pick(JSONObject source, String... keys) {
        JSONObject out = new JSONObject();
        for (String key : keys) {
            out.put(key, source.get(key));
        }
        return out;
    }

    private static JSONObject ok(Object payload) {
        JSONObject out = new JSONObject();
        out.put("success", true);
        out.put("code", 200);
        out.put("message", "successful");
        out.put("data", payload);
        return out;
    }

    private static JSONObject fail(int code, String message) {
        JSONObject out = new JSONObject();
        out.put("success", false);
        out.put("code", code);
        out.put("message", message);
        out.put("data", null);
        return out;
    }
}
