/*
 * Runs without the application: the request objects are built and validated directly. Each step
 * supplies only one more field, so a change in the order of the checks or in a message fails the
 * matching step rather than a later one.
 */
package cn.mirevo.electricity;

import cn.mirevo.electricity.customer.dto.req.CustomerUserInfoReq;
import cn.mirevo.electricity.customer.dto.req.EleCustomerDetailReq;
import cn.mirevo.electricity.dto.AppDto;
import cn.mirevo.electricity.dto.AppShopDto;
import cn.mirevo.electricity.sal.order.dto.doudian.DouDecryptReq;
import cn.mirevo.electricity.sal.order.dto.doudian.DouOrderReq;
import cn.mirevo.electricity.sal.order.dto.ht.HtOrderReq;

import com.kuaike.common.sqlbuilder.dto.PageDto;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** the requests' own checks: each field refused while missing or blank, in the order checked, then the request passes */
class RequestValidationTest {

    private static void refused(Executable validate, String message) {
        // Preconditions.checkArgument throws IllegalArgumentException, so both the exception type
        // and its exact message are checked.
        assertEquals(message, assertThrows(IllegalArgumentException.class, validate).getMessage());
    }

    /**
     * Either number may be null, so the paging check's separate null tests can each be reached.
     */
    private static PageDto page(Integer pageNum, Integer pageSize) {
        PageDto page = new PageDto();
        page.setPageNum(pageNum);
        page.setPageSize(pageSize);
        return page;
    }

    @Test
    void douOrderReq() {
        DouOrderReq req = new DouOrderReq();
        // A key of whitespace alone is refused, just like a missing one.
        req.setAppKey(" ");
        refused(req::validate, "appKey不能为空");
        req.setAppKey("key");
        refused(req::validate, "appSecret不能为空");
        req.setAppSecret("secret");
        refused(req::validate, "店铺id不能为空");
        req.setShopId(72001L);
        refused(req::validate, "分页参数不能为空");
        // pageSize null is still refused. Once it is set, pageNum 0 passes, so zero counts as
        // present.
        req.setPageDto(page(0, null));
        refused(req::validate, "分页参数不能为空");
        req.setPageDto(page(0, 20));
        req.validate();
    }

    @Test
    void douDecryptReq() {
        DouDecryptReq req = new DouDecryptReq();
        refused(req::validate, "appKey不能为空");
        req.setAppKey("key");
        req.setAppSecret(" ");
        refused(req::validate, "appSecret不能为空");
        req.setAppSecret("secret");
        refused(req::validate, "店铺id不能为空");
        req.setShopId(72001L);
        refused(req::validate, "待解密内容不能为空");
        // An empty list passes: contents only has to be set.
        req.setContents(new ArrayList<>());
        req.validate();
    }

    @Test
    void htOrderReq() {
        HtOrderReq req = new HtOrderReq();
        req.setAuthorId(" ");
        refused(req::validate, "作者id不能为空");
        req.setAuthorId("880001");
        refused(req::validate, "开始时间不能为空");
        req.setStartDate("2024-06-01 00:00:00");
        refused(req::validate, "结束时间不能为空");
        req.setEndDate("2024-06-02 00:00:00");
        // A null pageNum alone trips the paging check, because HtOrderReq's validate needs the
        // PageDto, pageNum and pageSize all non-null.
        req.setPageDto(page(null, 20));
        refused(req::validate, "分页参数不能为空");
        req.setPageDto(page(1, 20));
        req.validate();
    }

    @Test
    void eleCustomerDetailReq() {
        EleCustomerDetailReq req = new EleCustomerDetailReq();
        req.setAccountId(" ");
        refused(req::validate, "账户id不能为空");
        req.setAccountId("70001");
        refused(req::validate, "账户类型不能为空");
        req.setAccountType(1);
        req.validate();
    }

    @Test
    void customerUserInfoReq() {
        CustomerUserInfoReq req = new CustomerUserInfoReq();
        // A blank mobile counts as no identifier at all, and a wxOpenId then also needs
        // openIdType.
        req.setMobile(" ");
        refused(req::validate, "ID类型必须传一种");
        req.setWxOpenId("openid-0001");
        refused(req::validate, "ID类型不能为空");
        req.setOpenIdType(3);
        req.validate();
        // A mobile alone passes without any openIdType.
        CustomerUserInfoReq byMobile = new CustomerUserInfoReq();
        byMobile.setMobile("13800000001");
        byMobile.validate();
    }

    @Test
    void appDto() {
        AppDto app = new AppDto();
        refused(app::validate, "应用id不能为空");
        app.setAppId("yz-app");
        app.setClientId(" ");
        refused(app::validate, "clientId不能为空");
        app.setClientId("client");
        refused(app::validate, "clientSecret不能为空");
        app.setClientSecret("secret");
        refused(app::validate, "平台不能为空");
        app.setPlatform(1);
        app.validate();
    }

    @Test
    void appShopDto() {
        AppShopDto shop = new AppShopDto();
        // validateMod only needs id and passes on an otherwise empty object, while validate checks
        // the other fields separately.
        refused(shop::validateMod, "id 不能为空");
        shop.setId(1L);
        shop.validateMod();
        refused(shop::validate, "商户不能为空");
        shop.setBizId(8L);
        // A blank shopId is refused just like a null one.
        shop.setShopId(" ");
        refused(shop::validate, "店铺id不能为空");
        shop.setShopId("91001");
        refused(shop::validate, "平台不能为空");
        shop.setPlatform(1);
        refused(shop::validate, "订阅数据策略不能为空");
        shop.setSubscribeStrategy(1);
        shop.validate();
    }
}
