// Replacement for the Doudian open SDK's request base: sends the param as snake_case JSON with the shop's token,
// and reads the answer into the response class; written from this project's callers.
package com.doudian.open.core;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.PropertyNamingStrategy;
import com.alibaba.fastjson.serializer.SerializeConfig;

import java.util.HashMap;
import java.util.Map;

public abstract class BaseRequest<P, R extends BaseResponse<?>> {

    private static final SerializeConfig SNAKE_CASE = new SerializeConfig();

    static {
        SNAKE_CASE.propertyNamingStrategy = PropertyNamingStrategy.SnakeCase;
    }

    private final String path;
    private final P param;
    private final Class<R> responseType;

    protected BaseRequest(String path, P param, Class<R> responseType) {
        this.path = path;
        this.param = param;
        this.responseType = responseType;
    }

    public P getParam() {
        return param;
    }

    /**
     * Unlike the Doudian SDK, no sign or timestamp is sent.
     */
    public R execute(AccessToken accessToken) {
        Map<String, Object> query = new HashMap<>();
        query.put("app_key", GlobalConfig.getAppKey());
        query.put("access_token", accessToken == null ? null : accessToken.getAccessToken());
        String answer = OpenClient.post(path, query, JSON.toJSONString(param, SNAKE_CASE));
        return JSON.parseObject(answer, responseType);
    }
}
