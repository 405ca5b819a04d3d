/*
 * Tests YZCustomerService's lookups against the Youzan customer data held by standIn, and Youzan
 * customer pushes that travel over HTTP and Kafka. Checks cover rows in electricity_customer_info,
 * callback records and submissions to the customer center. Each direct call returns Youzan's
 * answer and also upserts a local customer, matched by mobile, user id or open id depending on the
 * call. Pushes take effect asynchronously, so customerOnceThere and submissionNumber poll until
 * the expected row or submission appears. Each test first links business 8 to YZ_SHOP with
 * youzanShop.
 */
package cn.mirevo.electricity;

import cn.mirevo.customer.center.dto.req.CustomerDetailReq;
import cn.mirevo.customer.center.dto.req.order.OrderSubmitReq;
import cn.mirevo.electricity.customer.YZCustomerService;
import cn.mirevo.electricity.customer.dto.req.CustomerBaseReq;
import cn.mirevo.electricity.customer.dto.req.CustomerListReq;
import cn.mirevo.electricity.customer.dto.req.CustomerQueryListReq;
import cn.mirevo.electricity.customer.dto.req.CustomerReq;
import cn.mirevo.electricity.customer.dto.req.CustomerUserInfoReq;
import cn.mirevo.electricity.customer.dto.req.CustomerUserReq;
import cn.mirevo.electricity.customer.dto.req.EleCustomerDetailReq;
import cn.mirevo.electricity.customer.dto.resp.CustomerDetailResp;
import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;

import com.alibaba.fastjson.JSONObject;
import com.kuaike.common.exception.BusinessException;
import com.kuaike.common.sqlbuilder.dto.PageDto;

import java.net.URLEncoder;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Customer messages pushed over HTTP -> Kafka, and YZCustomerService's calls, against the Youzan stand-in */
class YouzanCustomerTest extends ElectricityTestBase {

    /**
     * Ordering by id lets tests index rows by insertion order, so a seeded row comes before rows
     * the service adds.
     */
    private static final String CUSTOMERS = "SELECT * FROM electricity_customer_info ORDER BY id";

    @Autowired
    private YZCustomerService customerService;

    /**
     * Every request needs a shop and a platform. Platform 1 is the one accepted for YZ_SHOP;
     * callsForUnknownShopsOrRefusedByYouzanFail shows platform 2 is rejected for the same shop.
     */
    private static <T extends CustomerBaseReq> T req(T req) {
        req.setShopId(YZ_SHOP);
        req.setPlatform(1);
        return req;
    }

    private List<Map<String, Object>> customers() {
        return jdbc.queryForList(CUSTOMERS);
    }

    /**
     * Seeds a row for business 8 with wx_id 'wx-kept', so a test can see whether a sync overwrote
     * or kept a stored field. Null arguments leave those columns null.
     */
    private void storedCustomer(String openId, String mobile, String name, Long userId) {
        jdbc.update("INSERT INTO electricity_customer_info (biz_id, platform, shop_id, platform_open_id, mobile, name, wx_id,"
                + " platform_user_id, is_deleted) VALUES (8, 1, ?, ?, ?, ?, 'wx-kept', ?, 0)", YZ_SHOP, openId, mobile, name, userId);
    }

    @Test
    void queryYZCustomerDetailInsertsThenUpdatesTheCustomerOfThatMobile() {
        youzanShop(8L);
        EleCustomerDetailReq req = req(new EleCustomerDetailReq());
        req.setAccountId("70001");
        req.setAccountType(1);
        CustomerDetailResp resp = customerService.queryYZCustomerDetail(req);
        assertEquals("13800000001", resp.getMobile());
        assertEquals("浙江省杭州市西湖区文三路100号", resp.getAddress());
        // The first Youzan customer is renamed between the two calls. The second call must then
        // update the same row, still one, instead of inserting another.
        standIn.getData().getJSONObject("youzan").getJSONArray("customers").getJSONObject(0).put("name", "王大明");
        customerService.queryYZCustomerDetail(req);

        List<Map<String, Object>> rows = customers();
        assertEquals(1, rows.size());
        assertEquals("王大明", rows.get(0).get("name"));
        assertEquals(8L, ((Number) rows.get(0).get("biz_id")).longValue());
        // source_channel is stored as the string "1", not a number.
        assertEquals("1", rows.get(0).get("source_channel"));
        assertEquals("浙江省杭州市西湖区文三路100号", rows.get(0).get("address"));
    }

    @Test
    void getYZOpenIdStoresTheOpenIdOnTheCustomerOfThatUser() {
        youzanShop(8L);
        // The seeded row has user id 70001 but no open id. The call must fill platform_open_id on
        // that row.
        storedCustomer(null, "13800000001", "王小明", 70001L);
        CustomerUserReq req = req(new CustomerUserReq());
        req.setUserId(70001L);
        assertEquals("yzo-0001", customerService.getYZOpenId(req));
        assertEquals("yzo-0001", customers().get(0).get("platform_open_id"));
    }

    @Test
    void queryYZCustomerDetailInfoKeepsOneRowPerOpenId() {
        youzanShop(8L);
        CustomerReq req = req(new CustomerReq());
        req.setYzOpenId("yzo-0002");
        assertEquals("红红", customerService.queryYZCustomerDetailInfo(req).getWxNickName());
        // The repeated call for the same open id must not add a second row.
        customerService.queryYZCustomerDetailInfo(req);

        List<Map<String, Object>> rows = customers();
        assertEquals(1, rows.size());
        assertEquals("yzo-0002", rows.get(0).get("platform_open_id"));
        assertEquals("13800000002", rows.get(0).get("mobile"));
        assertEquals("wxid_lihong", rows.get(0).get("wx_id"));
        assertEquals("上海市上海市浦东新区", rows.get(0).get("address"));
    }

    @Test
    void getYZCustomerListPagesFiltersAndInsertsNewButUpdatesStoredCustomers() {
        youzanShop(8L);
        storedCustomer("yzo-0001", null, "旧名字", null);
        CustomerListReq req = req(new CustomerListReq());
        req.setPageDto(new PageDto());
        req.getPageDto().setPageNum(1);
        req.getPageDto().setPageSize(2);
        // Page 1 of size 2 returns the first two of three Youzan customers. The call also writes
        // the total, 3, back into the request's PageDto.
        List<CustomerDetailResp> page = customerService.getYZCustomerList(req);
        assertEquals(Arrays.asList("yzo-0001", "yzo-0002"), page.stream().map(CustomerDetailResp::getOpenId).collect(Collectors.toList()));
        assertEquals(3, req.getPageDto().getCount());

        List<Map<String, Object>> rows = customers();
        assertEquals(2, rows.size());
        // The seeded yzo-0001 row takes Youzan's name and mobile in place of '旧名字' and null, but
        // keeps its stored wx_id.
        assertEquals("王小明", rows.get(0).get("name"));
        assertEquals("13800000001", rows.get(0).get("mobile"));
        assertEquals("wx-kept", rows.get(0).get("wx_id"));
        assertEquals("yzo-0002", rows.get(1).get("platform_open_id"));

        // With hasMobile 1 only two customers match, so page 2 of size 2 starts past the end. The
        // call returns null and the count becomes 2.
        req.setHasMobile(1);
        req.getPageDto().setPageNum(2);
        assertNull(customerService.getYZCustomerList(req));
        assertEquals(2, req.getPageDto().getCount());
    }

    @Test
    void getCustomerDetailByMobilesMatchesStoredCustomersByMobile() {
        youzanShop(8L);
        // Only 13800000002 is seeded. The call matches it by mobile and fills in its open id and
        // wx_id, while 13800000001 gets a new row after it.
        storedCustomer(null, "13800000002", "李红", null);
        CustomerQueryListReq req = req(new CustomerQueryListReq());
        req.setIds(Arrays.asList("13800000001", "13800000002"));
        assertEquals(2, customerService.getCustomerDetailByMobiles(req).size());

        List<Map<String, Object>> rows = customers();
        assertEquals(2, rows.size());
        assertEquals("yzo-0002", rows.get(0).get("platform_open_id"));
        assertEquals("wxid_lihong", rows.get(0).get("wx_id"));
        assertEquals("13800000001", rows.get(1).get("mobile"));
        assertEquals("老客户", rows.get(1).get("remark"));
    }

    @Test
    void getCustomerDetailByYZOpenIdStoresTheFoundCustomers() {
        youzanShop(8L);
        CustomerQueryListReq req = req(new CustomerQueryListReq());
        // yzo-none is unknown to Youzan. Only yzo-0003 gets a row, and the missing id does not
        // fail the call.
        req.setIds(Arrays.asList("yzo-0003", "yzo-none"));
        assertEquals("强子", customerService.getCustomerDetailByYZOpenId(req).get(0).getWxNickName());
        List<Map<String, Object>> rows = customers();
        assertEquals(1, rows.size());
        assertEquals("yzo-0003", rows.get(0).get("platform_open_id"));
        assertEquals("未绑手机", rows.get(0).get("remark"));
    }

    @Test
    void getUserInfoStoresWechatIdsOfTheUser() {
        youzanShop(8L);
        CustomerUserInfoReq req = req(new CustomerUserInfoReq());
        req.setMobile("13800000001");
        // Looked up by mobile, the user's WeChat union id and open id are stored on the new
        // customer row.
        assertEquals("yzo-0001", customerService.getUserInfo(req).get(0).getOpenId());
        Map<String, Object> row = customers().get(0);
        assertEquals("union-0001", row.get("wx_union_id"));
        assertEquals("openid-0001", row.get("wx_open_id"));
        assertEquals("中国浙江省杭州市", row.get("address"));
        assertEquals("13800000001", row.get("mobile"));
    }

    @Test
    void callsForUnknownShopsOrRefusedByYouzanFail() {
        ElectricityBizShopRelation shop = youzanShop(8L);
        CustomerListReq list = req(new CustomerListReq());
        // Shop 99999 has no relation for platform 1, so the service rejects it with the
        // shop/platform message.
        list.setShopId("99999");
        BusinessException unknown = assertThrows(BusinessException.class, () -> customerService.getYZCustomerList(list));
        assertEquals("不合法的shopId和platform", unknown.getMessage());
        list.setShopId(YZ_SHOP);
        list.setPlatform(2);
        assertThrows(BusinessException.class, () -> customerService.getYZCustomerList(list));

        // The row gets a token that Youzan refuses, so calls reach Youzan and fail with the
        // interface-failure message. Across all these failures no customer row is written.
        shop.setAccessToken("yz-at-revoked");
        relationMapper.updateByPrimaryKey(shop);
        list.setPlatform(1);
        BusinessException refused = assertThrows(BusinessException.class, () -> customerService.getYZCustomerList(list));
        assertEquals("调取有赞接口失败", refused.getMessage());
        CustomerReq detail = req(new CustomerReq());
        detail.setYzOpenId("yzo-0001");
        assertThrows(BusinessException.class, () -> customerService.queryYZCustomerDetailInfo(detail));
        assertTrue(customers().isEmpty());
    }

    // customer messages pushed by Youzan

    private static JSONObject customerEvent(long kdtId, String yzOpenId, JSONObject customer) throws Exception {
        // Youzan sends the customer as URL-encoded JSON in msg, with kdt_id and yz_open_id at the
        // top level.
        JSONObject body = new JSONObject();
        body.put("kdt_id", kdtId);
        body.put("yz_open_id", yzOpenId);
        body.put("msg", URLEncoder.encode(customer.toJSONString(), "UTF-8"));
        return body;
    }

    private static JSONObject json(Object... keyValues) {
        // The JSONObject is built ordered, so keys keep the order given. Arguments alternate key
        // then value, so an odd count throws ArrayIndexOutOfBoundsException on the last key.
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private Map<String, Object> customerOnceThere(String column, Object value) throws Exception {
        // Polls until some row holds value in column. value must not be null, since equals is
        // called on it.
        Map<String, Object> row = eventually(() -> customers().stream().filter(r -> value.equals(r.get(column))).findFirst().orElse(null));
        assertNotNull(row, "no customer with " + column + " = " + value);
        return row;
    }

    private OrderSubmitReq submissionNumber(int n) throws Exception {
        // Waits until at least n submissions exist and returns the n-th, counting from 1.
        OrderSubmitReq submitted = eventually(() -> submissions().size() >= n ? submissions().get(n - 1) : null);
        assertNotNull(submitted, "no submission number " + n);
        return submitted;
    }

    @Test
    void customerEventPushSavesThenUpdatesTheCustomerAndSubmitsIt() throws Exception {
        youzanShop(8L);
        // kdt_id 91001 resolves to business 8, as the biz_id checks below show.
        push("SCRM_CUSTOMER_EVENT", customerEvent(91001, "yzo-0101",
                json("mobile", "13900000101", "name", "张三", "remark", "新客", "gender", 1, "wei_xin", "wx_zs")));
        Map<String, Object> row = customerOnceThere("platform_open_id", "yzo-0101");
        assertEquals("13900000101", row.get("mobile"));
        assertEquals("张三", row.get("name"));
        assertEquals("wx_zs", row.get("wx_id"));
        assertEquals(8L, ((Number) row.get("biz_id")).longValue());
        Map<String, Object> record = jdbc.queryForMap("SELECT * FROM electricity_msg_callback_record");
        assertEquals(8L, ((Number) record.get("biz_id")).longValue());
        // Customer events are recorded with charge 1.
        assertEquals(1, ((Number) record.get("charge")).intValue());
        assertEquals("SCRM_CUSTOMER_EVENT", record.get("event_type"));
        OrderSubmitReq submitted = submissionNumber(1);
        assertEquals(8L, submitted.getBizId());
        assertEquals("13900000101", submitted.getCustomerDetailReq().getMobile());
        assertEquals("张三", submitted.getCustomerDetailReq().getName());

        // A second event for the same open id updates the one row and produces a second submission
        // with the new mobile.
        push("SCRM_CUSTOMER_EVENT", customerEvent(91001, "yzo-0101", json("mobile", "13900000102", "name", "张三丰", "gender", 1)));
        customerOnceThere("name", "张三丰");
        assertEquals(1, customers().size());
        assertEquals("13900000102", submissionNumber(2).getCustomerDetailReq().getMobile());
    }

    @Test
    void authMobileThenMobileChangeKeepOneCustomerWithTheNewMobile() throws Exception {
        youzanShop(8L);
        // The auth-mobile message names the shop in node_kdt_id, not kdt_id.
        push("OPEN_PUSH_SCRM_CUSTOMER_AUTH_MOBILE", json("node_kdt_id", 91001, "yz_open_id", "yzo-0201", "mobile", "13900000201"));
        Map<String, Object> row = customerOnceThere("mobile", "13900000201");
        assertEquals("yzo-0201", row.get("platform_open_id"));
        assertEquals("13900000201", submissionNumber(1).getCustomerDetailReq().getMobile());

        // The mobile change moves the old number into old_mobile and updates the same row instead
        // of adding one.
        push("OPEN_PUSH_SCRM_MEMBER_MOBILE_CHANGE", json("kdt_id", 91001, "yz_open_id", "yzo-0201",
                "old_mobile", "13900000201", "new_mobile", "13900000202"));
        row = customerOnceThere("mobile", "13900000202");
        assertEquals("13900000201", row.get("old_mobile"));
        assertEquals(1, customers().size());
        OrderSubmitReq submitted = submissionNumber(2);
        assertEquals(8L, submitted.getBizId());
        CustomerDetailReq customer = submitted.getCustomerDetailReq();
        assertEquals("13900000202", customer.getMobile());
        // Both messages are charged, and both to business 8.
        assertEquals(Arrays.asList(8L, 8L), jdbc.queryForList("SELECT biz_id FROM electricity_msg_callback_record WHERE charge = 1", Long.class));
    }

    @Test
    void relationAddAndMessagesOfUnlinkedShopsStoreNothing() throws Exception {
        youzanShop(8L);
        // The relation-add message and the event from unlinked shop 91999 must store nothing. The
        // auth-mobile push is sent last, and waiting for its row and submission gives the two
        // earlier pushes time to be handled before the counts are checked.
        push("YZ_CLOUD_CUSTOMERRELADD", json("mall_kdt_id", 91001, "remark", "friend", "add_state", "1"));
        push("SCRM_CUSTOMER_EVENT", customerEvent(91999, "yzo-0301", json("mobile", "13900000301", "name", "外店")));
        push("OPEN_PUSH_SCRM_CUSTOMER_AUTH_MOBILE", json("node_kdt_id", 91001, "yz_open_id", "yzo-0302", "mobile", "13900000302"));
        customerOnceThere("mobile", "13900000302");
        submissionNumber(1);
        assertEquals(1, customers().size());
        assertEquals(1, submissions().size());
        // GROUP_CONCAT returns only one event type, so only the last push left a callback record.
        assertEquals("OPEN_PUSH_SCRM_CUSTOMER_AUTH_MOBILE",
                jdbc.queryForObject("SELECT GROUP_CONCAT(event_type) FROM electricity_msg_callback_record", String.class));
    }
}
