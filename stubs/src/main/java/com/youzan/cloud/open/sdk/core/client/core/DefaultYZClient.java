// Replacement for the Youzan open SDK's DefaultYZClient, written from this project's callers (YZApi,
// YZServiceImpl, YZCustomerServiceImpl, YZOrderServiceImpl): API calls and OAuth tokens over HTTP with fastjson.
// Base URL: system property "youzan.open.url" (read at call time), default https://open.youzanyun.com.
package com.youzan.cloud.open.sdk.core.client.core;

import cn.hutool.core.io.IORuntimeException;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.PropertyNamingStrategy;
import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.youzan.cloud.open.sdk.api.AbstractAPI;
import com.youzan.cloud.open.sdk.common.exception.SDKException;
import com.youzan.cloud.open.sdk.core.client.auth.Token;
import com.youzan.cloud.open.sdk.core.oauth.model.OAuthToken;
import com.youzan.cloud.open.sdk.core.oauth.token.TokenParameter;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DefaultYZClient implements YouZanClient {

    /** request bodies use the platform's snake_case names and "yyyy-MM-dd HH:mm:ss" dates */
    private static final SerializeConfig SNAKE_CASE = new SerializeConfig();

    static {
        SNAKE_CASE.propertyNamingStrategy = PropertyNamingStrategy.SnakeCase;
    }

    @Override
    public <T> T invoke(AbstractAPI<?> api, Token token, Class<T> resultClass) throws SDKException {
        try {
            String url = baseUrl() + "/api/" + api.getName() + "/" + api.getVersion()
                    + "?access_token=" + URLEncoder.encode(token.getAccessToken(), "UTF-8");
            Object params = api.getAPIParams() == null ? new JSONObject() : api.getAPIParams();
            return JSON.parseObject(post(url, params), resultClass);
        } catch (UnsupportedEncodingException e) {
            throw new SDKException("youzan api " + api.getName() + " failed: " + e.getMessage(), e);
        }
    }

    @Override
    public OAuthToken getOAuthToken(TokenParameter parameter) throws SDKException {
        JSONObject answer = JSON.parseObject(post(baseUrl() + "/auth/token", parameter));
        if (answer == null || !Boolean.TRUE.equals(answer.getBoolean("success")) || answer.getJSONObject("data") == null) {
            throw new SDKException("youzan oauth token refused: " + (answer == null ? null : answer.getString("message")));
        }
        return answer.getJSONObject("data").toJavaObject(OAuthToken.class);
    }

    private static String baseUrl() {
        return System.getProperty("youzan.open.url", "https://open.youzanyun.com");
    }

    private static String post(String url, Object body) throws SDKException {
        String json = JSON.toJSONString(body, SNAKE_CASE, SerializerFeature.WriteDateUseDateFormat);
        try (HttpResponse response = HttpRequest.post(url).body(json, "application/json;charset=UTF-8").timeout(30_000).execute()) {
            if (response.getStatus() != 200) {
                throw new SDKException("youzan answered HTTP " + response.getStatus() + " for " + url);
            }
            return response.body();
        } catch (IORuntimeException e) {
            throw new SDKException("youzan call " + url + " failed: " + e.getMessage(), e);
        }
    }
}
