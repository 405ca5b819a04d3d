// Stand-in for the kuaike common library's HttpClientUtils, written from this project's callers.
package com.kuaike.common.utils;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

public final class HttpClientUtils {

    private HttpClientUtils() {
    }

    /**
     * POST params as a JSON body; returns the response body, throws on IO failure or a non-2xx status.
     */
    public static String doJsonPost(String url, Map<String, Object> params, String charset) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            conn.setRequestProperty("Content-Type", "application/json; charset=" + charset);
            try (OutputStream out = conn.getOutputStream()) {
                out.write(JSON.toJSONString(params).getBytes(charset));
            }
            int status = conn.getResponseCode();
            InputStream in = status >= 200 && status < 300 ? conn.getInputStream() : conn.getErrorStream();
            String body = "";
            if (in != null) {
                try (InputStream is = in) {
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    byte[] b = new byte[4096];
                    for (int n; (n = is.read(b)) != -1; ) {
                        buf.write(b, 0, n);
                    }
                    body = new String(buf.toByteArray(), charset);
                }
            }
            if (status < 200 || status >= 300) {
                throw new IOException("HTTP " + status + " from " + url + ": " + body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }
}
