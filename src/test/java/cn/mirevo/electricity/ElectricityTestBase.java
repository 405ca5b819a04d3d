/*
 * Boots the whole application on a random port against live MariaDB, Elasticsearch and Kafka, and
 * points its platform URLs at a PlatformStandIn HTTP server. Before each test, resetWorld restarts
 * that server on fresh sample data, empties four tables and every order index, and clears the
 * customer-center spy's recorded calls, so each test starts from the same state. The helpers seed
 * apps and shops straight through the mappers, read order documents directly from Elasticsearch,
 * send signed Youzan pushes, call ElShopService over Dubbo, capture submissions and poll
 * asynchronous results.
 */
package cn.mirevo.electricity;

import cn.mirevo.customer.center.dto.req.order.OrderSubmitReq;
import cn.mirevo.customer.center.service.OrderCenterService;
import cn.mirevo.electricity.dal.entity.ElectricityApp;
import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;
import cn.mirevo.electricity.dal.mapper.ElectricityAppMapper;
import cn.mirevo.electricity.dal.mapper.ElectricityBizShopRelationMapper;
import cn.mirevo.electricity.service.ElShopService;

import com.alibaba.dubbo.config.ApplicationConfig;
import com.alibaba.dubbo.config.ReferenceConfig;
import com.alibaba.dubbo.rpc.RpcContext;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.elasticsearch.client.Request;
import org.elasticsearch.client.RestHighLevelClient;
import org.junit.jupiter.api.BeforeEach;
import org.mockito.ArgumentCaptor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.mock.mockito.SpyBean;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.server.LocalServerPort;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.util.DigestUtils;

import standin.PlatformStandIn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.mockito.Mockito.atLeast;
import static org.mockito.Mockito.clearInvocations;
import static org.mockito.Mockito.verify;

/**
 * The program as it starts, with MariaDB, Elasticsearch and Kafka up (scripts/services.sh) and the
 * platform stand-in on the sample data, reloaded before each test. Each test works in a database,
 * an ES index prefix, a Kafka topic and ports of its own run (system properties test.*).
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = {
        "spring.datasource.url=jdbc:mariadb://127.0.0.1:3306/${test.db:electricity_test}?allowMultiQueries=true&createDatabaseIfNotExist=true",
        "kafka.topic.elec.callback.msg=${test.topic:elec_callback_msg_test}",
        "spring.kafka.consumer.group-id=${test.topic:elec_callback_msg_test}",
        "scrm.elasticsearch.electricity.orderIndex=${test.index:test_order_}",
        "dubbo.protocol.port=${test.dubbo.port:20881}",
        "ht.orderList.url=http://127.0.0.1:${test.standin.port:18181}/haitun/order/list",
        "dou.order.fetch.interval=3600000", "dou.customer.decode.interval=3600000"})
public abstract class ElectricityTestBase {

    // DOU_SHOP is a Long because Doudian requests carry the shop id as a number; doudianShop turns
    // it into a string for the relation row.
    protected static final String YZ_SHOP = "91001";
    protected static final String YZ_APP = "yz-app";
    protected static final String DOU_APP = "dou-app";
    protected static final Long DOU_SHOP = 72001L;

    // Read from the test.standin.port system property with the same default, 18181, that
    // ht.orderList.url uses, so both point at one server.
    private static final int STAND_IN_PORT = Integer.getInteger("test.standin.port", 18181);
    protected static PlatformStandIn standIn;

    // The Dubbo reference is built on first use and kept for every later test in the JVM.
    private static ElShopService shopService;

    static {
        String url = "http://127.0.0.1:" + STAND_IN_PORT;
        System.setProperty("youzan.open.url", url + "/youzan");
        System.setProperty("doudian.open.url", url + "/doudian");
    }

    @LocalServerPort
    protected int port;

    // Prefix of the per-biz order indices: an index is the prefix plus the bizId, for example
    // test_order_8 by default.
    @Value("${scrm.elasticsearch.electricity.orderIndex}")
    protected String orderIndex;

    // The port the application exports Dubbo services on, used to build the direct reference in
    // shopService.
    @Value("${dubbo.protocol.port}")
    private int dubboPort;

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected RestHighLevelClient es;

    @Autowired
    protected ElectricityAppMapper appMapper;

    @Autowired
    protected ElectricityBizShopRelationMapper relationMapper;

    // A spy around the real bean: calls go through unless a test stubs them, and its recorded
    // invocations feed submissions().
    @SpyBean
    protected OrderCenterService orderCenterService;

    @BeforeEach
    void resetWorld() throws Exception {
        // The previous server is stopped first because the new one binds the same port.
        if (standIn != null) {
            standIn.stop();
        }
        // Starting again reloads the sample file, which drops any edits earlier tests made to the
        // data.
        standIn = PlatformStandIn.start(STAND_IN_PORT, "stubs/standin-data.json");
        for (String table : new String[]{"electricity_app", "electricity_biz_shop_relation",
                "electricity_customer_info", "electricity_msg_callback_record"}) {
            // Empties the four tables that the helpers and services write to here.
            jdbc.execute("TRUNCATE TABLE " + table);
        }
        // A single DELETE with a trailing * removes every index that starts with the prefix, which
        // covers every bizId's order index.
        es.getLowLevelClient().performRequest(new Request("DELETE", "/" + orderIndex + "*"));
        // Forgets the spy's earlier calls, so submissions() sees only this test's.
        clearInvocations(orderCenterService);
    }

    /** ElShopService as another program calls it: over Dubbo, signed in as bizId (null: not signed in) */
    protected ElShopService shopService(Long bizId) {
        // Connects straight to the local Dubbo port without a registry, with a 30 s timeout.
        if (shopService == null) {
            ReferenceConfig<ElShopService> reference = new ReferenceConfig<>();
            reference.setApplication(new ApplicationConfig("electricity-test-consumer"));
            reference.setInterface(ElShopService.class);
            reference.setUrl("dubbo://127.0.0.1:" + dubboPort);
            reference.setTimeout(30000);
            shopService = reference.get();
        }
        // RpcContext is per thread. The old bizId is removed on every call, so a signed-in call
        // never leaks into a later unsigned one, and the proxy is meant to be called next on the
        // same thread.
        RpcContext.getContext().getAttachments().remove("bizId");
        if (bizId != null) {
            RpcContext.getContext().setAttachment("bizId", String.valueOf(bizId));
        }
        return shopService;
    }

    protected ElectricityApp app(String appId, String clientId, String secret, int platform) {
        // Inserts the app row directly through the mapper, without going through registerApp.
        ElectricityApp app = new ElectricityApp();
        app.setAppId(appId);
        app.setClientId(clientId);
        app.setClientSecret(secret);
        app.setPlatform(platform);
        appMapper.insert(app);
        return app;
    }

    /** the sample Youzan app and shop 91001 of bizId, authorised with the stand-in's long-lived token */
    protected ElectricityBizShopRelation youzanShop(long bizId) {
        // Reads the client id and secret from the sample, so the Youzan app matches what
        // push(type, body) signs with.
        JSONObject yzApp = standIn.getData().getJSONObject("youzan").getJSONObject("app");
        app(YZ_APP, yzApp.getString("client_id"), yzApp.getString("client_secret"), 1);
        // Platform 1, a fixed access and refresh token pair, and an expiry taken from the
        // constant, all stored as given.
        return shop(bizId, YZ_SHOP, YZ_APP, 1, "yz-at-91001", "yz-rt-91001", new Date(4102444800000L));
    }

    /** the sample Doudian app and shop 72001 of bizId */
    protected ElectricityBizShopRelation doudianShop(long bizId) {
        // Platform 2 with empty tokens and no expiry; the credentials are the same literals that
        // DoudianOrderTest sends.
        app(DOU_APP, "7001000000000000001", "dd-app-secret-demo", 2);
        return shop(bizId, String.valueOf(DOU_SHOP), DOU_APP, 2, "", "", null);
    }

    // Inserts a relation row with subscribe status 1 and auth status 1, whereas ShopServiceTest
    // shows registerShop storing auth status 0.
    protected ElectricityBizShopRelation shop(long bizId, String shopId, String appId, int platform,
                                              String accessToken, String refreshToken, Date expireTime) {
        ElectricityBizShopRelation relation = new ElectricityBizShopRelation();
        relation.setBizId(bizId);
        relation.setShopId(shopId);
        relation.setAppId(appId);
        relation.setPlatform(platform);
        relation.setSubscribeStatus(1);
        relation.setAuthStatus(1);
        relation.setAccessToken(accessToken);
        relation.setRefreshToken(refreshToken);
        relation.setAccessTokenExpireTime(expireTime);
        relationMapper.insert(relation);
        return relation;
    }

    /** the order documents of bizId's index, as stored */
    protected List<JSONObject> orders(long bizId) throws Exception {
        // Refreshes the index first so that documents indexed moments earlier are searchable. The
        // search then returns at most 100 hits, and both requests throw if bizId has no index yet.
        es.getLowLevelClient().performRequest(new Request("POST", "/" + orderIndex + bizId + "/_refresh"));
        String body = org.apache.http.util.EntityUtils.toString(es.getLowLevelClient()
                .performRequest(new Request("GET", "/" + orderIndex + bizId + "/_search?size=100")).getEntity());
        // Only each hit's _source is returned; the Elasticsearch metadata is dropped.
        return JSONObject.parseObject(body).getJSONObject("hits").getJSONArray("hits").stream()
                .map(hit -> ((JSONObject) hit).getJSONObject("_source")).collect(java.util.stream.Collectors.toList());
    }

    /** the order documents of bizId's index by order number */
    protected java.util.Map<String, JSONObject> ordersByNo(long bizId) throws Exception {
        // Keys the documents by orderNo, and Collectors.toMap throws if two documents share the
        // same number.
        return orders(bizId).stream().collect(java.util.stream.Collectors.toMap(o -> o.getString("orderNo"), o -> o));
    }

    /** a push to the program as Youzan signs it: md5(client id + body + client secret) */
    protected void push(String clientId, String secret, String type, String body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.set("Client-Id", clientId);
        headers.set("Event-Type", type);
        // The string signed must be exactly the body string that is posted, because the receiver
        // rebuilds the signature from the raw body.
        headers.set("Event-Sign", DigestUtils.md5DigestAsHex((clientId + body + secret).getBytes(StandardCharsets.UTF_8)));
        String answer = rest.postForObject("/electricity/youzan/push", new HttpEntity<>(body, headers), String.class);
        // The program's answer must carry code 0, so a rejected push fails the calling test here.
        assertEquals(0, JSONObject.parseObject(answer).getIntValue("code"));
    }

    /** a push signed by the sample Youzan app */
    protected void push(String type, JSONObject body) {
        JSONObject app = standIn.getData().getJSONObject("youzan").getJSONObject("app");
        // The body is serialised once, so the signed string and the posted string are identical.
        push(app.getString("client_id"), app.getString("client_secret"), type, body.toJSONString());
    }

    /** the requests handed to the customer center so far */
    protected List<OrderSubmitReq> submissions() {
        ArgumentCaptor<OrderSubmitReq> captor = ArgumentCaptor.forClass(OrderSubmitReq.class);
        // atLeast(0) lets the verification pass with no calls, so this returns an empty list
        // instead of failing. The captor collects every submit argument since the last
        // clearInvocations.
        verify(orderCenterService, atLeast(0)).submit(captor.capture());
        return captor.getAllValues();
    }

    /** waits up to 30 s for what an asynchronous path (Kafka, a background sync) brings about */
    protected static <T> T eventually(Callable<T> check) throws Exception {
        // The deadline is 30 000 ms after the first check starts.
        long until = System.currentTimeMillis() + 30000;
        while (true) {
            T result = check.call();
            // Any non-null value other than Boolean.FALSE counts as done: an Integer 0 returns at
            // once, while FALSE keeps polling. After the deadline the last result, possibly null
            // or FALSE, is returned for the caller to assert.
            if ((result != null && !Boolean.FALSE.equals(result)) || System.currentTimeMillis() > until) {
                return result;
            }
            // Polls every 300 ms, so about 100 checks fit before the deadline.
            Thread.sleep(300);
        }
    }
}
