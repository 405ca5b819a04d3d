// Replacement for the Youzan open SDK's DefaultYZClient, written from this project's callers (YZApi,
// YZServiceImpl, YZCustomerServiceImpl, YZOrderServiceImpl): API calls and OAuth tokens over HTTP with fastjson.
// Base URL: system property "youzan.open.url" (read at call time), default https://open.youzanyun.com.
package com.youzan.cloud.open.sdk.core.client.core;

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

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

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
        } catch (IOException e) {
            throw new SDKException("youzan api " + api.getName() + " failed: " + e.getMessage(), e);
        }
    }

    @Override
    public OAuthToken getOAuthToken(TokenParameter parameter) throws SDKException {
        JSONObject answer;
        try {
            answer = JSON.parseObject(post(baseUrl() + "/auth/token", parameter));
        } catch (IOException e) {
            throw new SDKException("youzan oauth token failed: " + e.getMessage(), e);
        }
        if (answer == null || !Boolean.TRUE.equals(answer.getBoolean("success")) || answer.getJSONObject("data") == null) {
            throw new SDKException("youzan oauth token refused: " + (answer == null ? null : answer.getString("message")));
        }
        return answer.getJSONObject("data").toJavaObject(OAuthToken.class);
    }

    private static String baseUrl() {
        return System.getProperty("youzan.open.url", "https://open.youzanyun.com");
    }

    private static String post(String url, Object body) throws IOException, SDKException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10_000);
            conn.setReadTimeout(30_000);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            byte[] out = JSON.toJSONString(body, SNAKE_CASE, SerializerFeature.WriteDateUseDateFormat).getBytes(StandardCharsets.UTF_8);
            try (OutputStream os = conn.getOutputStream()) {
                os.write(out);
            }
            int status = conn.getResponseCode();
            if (status != 200) {
                throw new SDKException("youzan answered HTTP " + status + " for " + url);
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                for (int n; (n = in.read(chunk)) > 0; ) {
                    buf.write(chunk, 0, n);
                }
                return new String(buf.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            conn.disconnect();
        }
    }
}
