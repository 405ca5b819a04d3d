// Stand-in for the kuaike common library's HttpClientUtils, written from this project's callers.
package com.kuaike.common.utils;

import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.Map;

public final class HttpClientUtils {

    private HttpClientUtils() {
    }

    /**
     * POST params as a JSON body; returns the response body, throws on IO failure or a non-2xx status.
     */
    public static String doJsonPost(String url, Map<String, Object> params, String charset) throws IOException {
        try (HttpResponse response = HttpRequest.post(url).charset(charset)
                .body(JSON.toJSONString(params), "application/json; charset=" + charset).timeout(30000).execute()) {
            if (!response.isOk()) {
                throw new IOException("HTTP " + response.getStatus() + " from " + url + ": " + response.body());
            }
            return response.body();
        }
    }
}
