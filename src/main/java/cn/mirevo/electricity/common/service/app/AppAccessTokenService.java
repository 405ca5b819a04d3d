/*
 * Returns a usable access token for a shop. It loads the shop's relation row and hands back the
 * stored token while it has not expired. Otherwise it looks up the shop's app credentials and asks
 * the Youzan client for a refreshed token, writes the new values to the database and copies them
 * onto the passed relation. A missing row or an SDK failure surfaces as ElectricException.
 */
package cn.mirevo.electricity.common.service.app;

import cn.mirevo.electricity.common.exception.ElectricException;
import cn.mirevo.electricity.dal.entity.ElectricityApp;
import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;
import cn.mirevo.electricity.dal.mapper.ElectricityAppMapper;
import cn.mirevo.electricity.dal.mapper.ElectricityBizShopRelationMapper;

import com.youzan.cloud.open.sdk.common.exception.SDKException;
import com.youzan.cloud.open.sdk.core.client.core.YouZanClient;
import com.youzan.cloud.open.sdk.core.oauth.model.OAuthToken;
import com.youzan.cloud.open.sdk.core.oauth.token.TokenParameter;

import java.util.Date;
import java.util.Objects;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 店铺的accessToken：取已存储的token，过期后用refreshToken换新
 */
@Service
public class AppAccessTokenService {

    private static final Logger log = LoggerFactory.getLogger(AppAccessTokenService.class);

    @Resource
    private ElectricityBizShopRelationMapper electricityBizShopRelationMapper;

    @Resource
    private ElectricityAppMapper electricityAppMapper;

    @Resource
    private YouZanClient yzClient;

    public String getAccessToken(String shopId, Integer platform) {
        ElectricityBizShopRelation relation = electricityBizShopRelationMapper.selectByShopIdAndPlatform(shopId, platform);
        if (Objects.isNull(relation)) {
            throw new ElectricException("店铺id为" + shopId + "的店铺不存在");
        }
        return toAcquireAccessToken(relation);
    }

    public String toAcquireAccessToken(ElectricityBizShopRelation relation) {
        Date expireTime = relation.getAccessTokenExpireTime();
        // A null expiry counts as never expiring, so the stored token is returned as is; a refresh
        // happens only once the expiry is no longer after the current time.
        if (Objects.isNull(expireTime) || expireTime.after(new Date())) {
            return relation.getAccessToken();
        }
        ElectricityApp app = electricityAppMapper.selectByAppId(relation.getAppId(), relation.getPlatform());
        if (Objects.isNull(app)) {
            throw new ElectricException("店铺的应用不存在，无法刷新accessToken");
        }
        OAuthToken token;
        try {
            token = yzClient.getOAuthToken(TokenParameter.refresh().clientId(app.getClientId())
                    .clientSecret(app.getClientSecret()).refreshToken(relation.getRefreshToken()).build());
        } catch (SDKException e) {
            // The SDK error is logged with the shop id and replaced by an ElectricException, so
            // callers see one exception type.
            log.error("刷新accessToken失败, shopId:{}", relation.getShopId(), e);
            throw new ElectricException("刷新accessToken失败");
        }
        // A fresh entity with only the id and the changed fields set, so
        // updateByPrimaryKeySelective writes just those columns.
        ElectricityBizShopRelation update = new ElectricityBizShopRelation();
        update.setId(relation.getId());
        update.setAccessToken(token.getAccessToken());
        update.setRefreshToken(token.getRefreshToken());
        // The value from getExpires is used directly as epoch milliseconds.
        update.setAccessTokenExpireTime(new Date(token.getExpires()));
        update.setUpdateTime(new Date());
        electricityBizShopRelationMapper.updateByPrimaryKeySelective(update);
        // Mirrors the update onto the caller's object, so a later call with the same relation sees
        // the new expiry and does not refresh again.
        relation.setAccessToken(token.getAccessToken());
        relation.setRefreshToken(token.getRefreshToken());
        relation.setAccessTokenExpireTime(update.getAccessTokenExpireTime());
        return token.getAccessToken();
    }
}
