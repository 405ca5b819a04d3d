/*
 * Builds a JSON response with code 0 and the given string as msg.
 */
package cn.mirevo.electricity.sal.app.utils;

import com.alibaba.fastjson.JSONObject;

public class ResultUtil {

    public static JSONObject buildResp(String flag) {
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("code", 0);
        jsonObject.put("msg", flag);
        return jsonObject;
    }
}
