// Replacement for the Doudian open SDK's HTTP transport, written from this project's callers.
// The platform address is the system property doudian.open.url (read at each call).
package com.doudian.open.core;

import cn.hutool.http.HttpUtil;

import java.util.Map;

final class OpenClient {

    static final long OK = 10000L;

    private OpenClient() {
    }

    /** POSTs a JSON body to {base}{path}?{query} and returns the answer text. */
    static String post(String path, Map<String, Object> query, String jsonBody) {
        String url = System.getProperty("doudian.open.url", "https://openapi-fxg.jinritemai.com") + path;
        if (query != null) {
            url += "?" + HttpUtil.toParams(query);
        }
        return HttpUtil.post(url, jsonBody, 30000);
    }
}
