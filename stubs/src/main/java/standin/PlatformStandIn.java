/*
 * Stand-in for the Youzan, Doudian and Haitun open platforms (hosts this machine can't reach).
 * One small HTTP server started with a JSON data file; each platform's calls are answered from that
 * data by YouzanStandIn, DoudianStandIn and HaitunStandIn. Not the platforms' code.
 * Run: java -cp <classpath> standin.PlatformStandIn <port> <data.json>
 */
package standin;

import cn.hutool.core.io.IoUtil;
import cn.hutool.http.HttpUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.serializer.SerializerFeature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

public class PlatformStandIn {

    /** the whole data file; each platform reads and changes its own part ("youzan", "doudian", "haitun") */
    private final JSONObject data;

    private final HttpServer server;

    private PlatformStandIn(int port, JSONObject data) throws IOException {
        this.data = data;
        this.server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        YouzanStandIn youzan = new YouzanStandIn(data.getJSONObject("youzan"));
        DoudianStandIn doudian = new DoudianStandIn(data.getJSONObject("doudian"));
        HaitunStandIn haitun = new HaitunStandIn(data.getJSONObject("haitun"));
        server.createContext("/youzan/", ex -> answer(ex, youzan::handle));
        server.createContext("/doudian/", ex -> answer(ex, doudian::handle));
        server.createContext("/haitun/", ex -> answer(ex, haitun::handle));
    }

    public static PlatformStandIn start(int port, String dataFile) throws IOException {
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        PlatformStandIn standIn = new PlatformStandIn(port, data);
        standIn.server.start();
        return standIn;
    }

    public JSONObject getData() {
        return data;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1]);
        System.out.println("platform stand-in listening on 127.0.0.1:" + args[0]);
    }

    /** one request as the platform handlers see it */
    public static class Call {
        /** path after the platform prefix, e.g. "api/youzan.shop.basic.get/3.0.0" */
        public String path;
        /** query-string parameters, URL-decoded */
        public Map<String, String> query;
        /** the request body as text ("" when none) */
        public String body;

        /** the body as JSON, empty when there is none */
        public JSONObject json() {
            return body.trim().isEmpty() ? new JSONObject() : JSON.parseObject(body);
        }
    }

    interface Handler {
        Object handle(Call call);
    }

    private void answer(HttpExchange exchange, Handler handler) throws IOException {
        Call call = new Call();
        String prefix = exchange.getHttpContext().getPath();
        call.path = exchange.getRequestURI().getPath().substring(prefix.length());
        call.query = HttpUtil.decodeParamMap(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
        call.body = IoUtil.read(exchange.getRequestBody(), StandardCharsets.UTF_8);
        Object result;
        synchronized (data) {
            result = handler.handle(call);
        }
        byte[] out = JSON.toJSONString(result, SerializerFeature.WriteMapNullValue).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }
}
