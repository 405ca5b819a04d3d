/*
 * Wraps the shop basic-info call of the Youzan cloud SDK. getShopInfo builds a token from the
 * given access token, invokes the injected DefaultYZClient, logs the result as JSON and returns
 * its data section.
 */
package cn.mirevo.electricity.sal.app.service.impl;

import com.alibaba.fastjson.JSON;
import com.youzan.cloud.open.sdk.core.client.auth.Token;
import com.youzan.cloud.open.sdk.core.client.core.DefaultYZClient;
import com.youzan.cloud.open.sdk.gen.v3_0_0.api.YouzanShopBasicGet;
import com.youzan.cloud.open.sdk.gen.v3_0_0.model.YouzanShopBasicGetResult;
import com.youzan.cloud.open.sdk.gen.v3_0_0.model.YouzanShopGetParams;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class YZApi {

    private static final Logger log = LoggerFactory.getLogger(YZApi.class);

    @Autowired
    private DefaultYZClient yzClient;

    public YouzanShopBasicGetResult.YouzanShopBasicGetResultData getShopInfo(String accessToken, String shopId) {
        Token token = new Token(accessToken);
        YouzanShopBasicGet shopBasicGet = new YouzanShopBasicGet();
        YouzanShopGetParams params = new YouzanShopGetParams();
        shopBasicGet.setAPIParams(params);
        // Any exception, from the call itself or from reading the result, is logged with the shop
        // id and turned into null. Callers therefore check for null rather than catch errors.
        try {
            YouzanShopBasicGetResult result = yzClient.invoke(shopBasicGet, token, YouzanShopBasicGetResult.class);
            log.info("get shopInfo,shopInfo:shopId:{} result:{}", shopId, JSON.toJSONString(result));

            return result.getData();
        } catch (Exception e) {
            log.error("获取店铺信息失败：shopId:{}", shopId, e);
            return null;
        }
    }
}
