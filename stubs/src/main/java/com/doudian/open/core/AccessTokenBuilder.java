// Replacement for the Doudian open SDK's AccessTokenBuilder: fetches a shop's token from the platform, written from this project's callers.
package com.doudian.open.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public final class AccessTokenBuilder {

    private AccessTokenBuilder() {
    }

    /** POSTs {app_key, app_secret, shop_id} to {base}/token/create; the token is null when the platform refuses. */
    public static AccessToken build(Long shopId) {
        JSONObject body = new JSONObject();
        body.put("app_key", GlobalConfig.getAppKey());
        body.put("app_secret", GlobalConfig.getAppSecret());
        body.put("shop_id", shopId);
        JSONObject answer = JSON.parseObject(OpenClient.post("/token/create", null, body.toJSONString()));
        AccessToken token = new AccessToken();
        JSONObject data = answer.getJSONObject("data");
        if (answer.getLongValue("code") == OpenClient.OK && data != null) {
            token.setAccessToken(data.getString("access_token"));
        }
        return token;
    }
}
