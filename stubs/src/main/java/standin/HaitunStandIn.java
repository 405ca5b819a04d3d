/*
 * Haitun part of the platform stand-in (not the platform's code): the signed order list, answered from the "haitun" data.
 * Sign = MD5 hex of the request's "key=value" params plus the shared salt, sorted and joined with "&".
 */
package standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.util.DigestUtils;

public class HaitunStandIn {

    private final JSONObject data;

    public HaitunStandIn(JSONObject data) {
        this.data = data;
    }

    public Object handle(PlatformStandIn.Call call) {
        if (!"order/list".equals(call.path)) {
            return answer(404, "接口不存在: " + call.path, null);
        }
        Map<String, Object> params = call.body.trim().isEmpty() ? new HashMap<>(call.query) : call.json();
        Object sign = params.remove("sign");
        List<String> parts = params.entrySet().stream().map(e -> e.getKey() + "=" + e.getValue()).collect(Collectors.toCollection(ArrayList::new));
        parts.add(data.getString("salt"));
        parts.sort(String::compareTo);
        String expected = DigestUtils.md5DigestAsHex(String.join("&", parts).getBytes(StandardCharsets.UTF_8));
        if (!expected.equals(sign)) {
            return answer(1001, "签名错误", null);
        }
        String authorId = String.valueOf(params.get("author_id"));
        String start = (String) params.get("start_date");
        String end = (String) params.get("end_date");
        int page = params.containsKey("page") ? Integer.parseInt(params.get("page").toString()) : 1;
        int size = params.containsKey("page_size") ? Integer.parseInt(params.get("page_size").toString()) : 20;
        JSONArray orders = data.containsKey("orders") ? data.getJSONArray("orders") : new JSONArray();
        List<Object> result = orders.stream().map(JSONObject.class::cast)
                .filter(o -> authorId.equals(o.getString("author_id")))
                .filter(o -> (start == null || o.getString("create_time").compareTo(start) >= 0)
                        && (end == null || o.getString("create_time").compareTo(end) <= 0))
                .sorted(Comparator.comparing((JSONObject o) -> o.getString("create_time")).reversed())
                .skip((long) Math.max(page - 1, 0) * size).limit(size)
                .collect(Collectors.toList());
        return answer(0, "success", result);
    }

    private static JSONObject answer(int code, String msg, List<Object> result) {
        JSONObject answer = new JSONObject();
        answer.put("code", code);
        answer.put("msg", msg);
        answer.put("result", result);
        return answer;
    }
}
