/*
 * Handles callbacks from the YOU_ZAN platform and keeps each merchant's shop relation row in step
 * with them. getAuthToken exchanges an OAuth code for tokens and stores them on the relation found
 * by the token's authority id. handleSubscribeAndAuthMsg decrypts a pushed message with the app
 * secret and dispatches it by type to the subscribe or auth handler; both load the relation by app
 * id and shop id and rewrite it. writeMsgToKafka checks an MD5 signature and publishes the message
 * to a topic. handleELecPlatformMsg takes a PlatformMsgDto of the same shape, records auth-change
 * messages and updates the relation's auth and subscribe status.
 */
package cn.mirevo.electricity.sal.app.service.impl;

import cn.mirevo.customer.center.enums.electricity.PlatformEnum;
import cn.mirevo.customer.center.enums.electricity.SubscribeStatusEnum;
import cn.mirevo.customer.center.enums.electricity.YzMessageTypeEnum;
import cn.mirevo.electricity.common.dto.PlatformMsgDto;
import cn.mirevo.electricity.common.enums.AuthStatusEnum;
import cn.mirevo.electricity.common.exception.ElectricException;
import cn.mirevo.electricity.common.utils.AESUtil;
import cn.mirevo.electricity.common.utils.JacksonUtils;
import cn.mirevo.electricity.common.utils.UrlDecodeUtil;
import cn.mirevo.electricity.dal.entity.ElectricityApp;
import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;
import cn.mirevo.electricity.dal.entity.ElectricityMsgCallbackRecord;
import cn.mirevo.electricity.dal.mapper.ElectricityAppMapper;
import cn.mirevo.electricity.dal.mapper.ElectricityBizShopRelationMapper;
import cn.mirevo.electricity.dal.mapper.ElectricityMsgCallbackRecordMapper;
import cn.mirevo.electricity.sal.app.dto.AuthMessageDto;
import cn.mirevo.electricity.sal.app.dto.SubscribeMessageDto;
import cn.mirevo.electricity.sal.app.dto.msg.CloudAuthChangeMsg;
import cn.mirevo.electricity.sal.app.service.YZService;
import cn.mirevo.electricity.sal.app.utils.KafkaClientUtils;
import cn.mirevo.electricity.sal.order.service.OrderProxy;
import cn.mirevo.electricity.sal.order.service.OrderService;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.youzan.cloud.open.sdk.common.exception.SDKException;
import com.youzan.cloud.open.sdk.core.client.core.YouZanClient;
import com.youzan.cloud.open.sdk.core.oauth.model.OAuthToken;
import com.youzan.cloud.open.sdk.core.oauth.token.TokenParameter;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.LocalDateTime;
import java.util.Date;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import javax.annotation.Resource;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class YZServiceImpl implements YZService {

    private static final Logger log = LoggerFactory.getLogger(YZServiceImpl.class);

    /**
     * SDK client used only by getAuthToken for the code-for-token exchange.
     */
    @Resource
    private YouZanClient yzClient;
    
    @Value("${kafka.topic.elec.callback.msg}")
    private String elecCallbackMsgTopic;

    @Resource
    private KafkaClientUtils kafkaClientUtils;
    @Resource
    private ElectricityAppMapper electricityAppMapper;
    @Resource
    private ElectricityBizShopRelationMapper electricityBizShopRelationMapper;
    @Resource
    private OrderProxy orderProxy;
    @Resource
    private ElectricityMsgCallbackRecordMapper msgCallbackRecordMapper;

    /**
     * Returns without effect on a blank code, an SDK failure or a missing relation, so only the
     * logs tell these cases apart from success.
     */
    @Override
    public void getAuthToken(String code) {
        log.info("getOAuthToken,code:{}", code);
        if (StringUtils.isBlank(code)) {
            log.warn("getOAuthToken,授权code为空");
            return;
        }

        ElectricityApp electricityApp = electricityAppMapper.selectByPlatform(PlatformEnum.YOU_ZAN.getValue());

        OAuthToken codeToken;

        try {
            TokenParameter tokenParameter = TokenParameter.code().clientId(electricityApp.getClientId())
                    .clientSecret(electricityApp.getClientSecret()).code(code).build();
            codeToken = yzClient.getOAuthToken(tokenParameter);
        } catch (SDKException e) {
            log.error("根据code:{}获取accessToken发生异常：", code, e);
            return;
        }

        // The shop is found by the token's authority id, so its relation row must already exist on
        // this platform; this method only updates and never inserts.
        ElectricityBizShopRelation electricityBizShopRelation = electricityBizShopRelationMapper
                .selectByShopIdAndPlatform(codeToken.getAuthorityId(), PlatformEnum.YOU_ZAN.getValue());
        if (Objects.isNull(electricityBizShopRelation)) {
            log.warn("商户店铺平台关系信息还未初始化");
            return;
        }
        electricityBizShopRelation.setAuthStatus(AuthStatusEnum.AUTHED.getValue());
        electricityBizShopRelation.setAuthTime(new Date());
        electricityBizShopRelation.setAuthCode(code);
        electricityBizShopRelation.setAccessToken(codeToken.getAccessToken());
        electricityBizShopRelation.setRefreshToken(codeToken.getRefreshToken());
        // getExpires goes straight into Date(long), so it is read as epoch milliseconds.
        electricityBizShopRelation.setAccessTokenExpireTime(new Date(codeToken.getExpires()));
        electricityBizShopRelation.setUpdateTime(new Date());
        // The whole loaded entity is written back by id, so fields not set above keep their stored
        // values.
        electricityBizShopRelationMapper.updateByPrimaryKey(electricityBizShopRelation);
    }

    @Override
    public void handleSubscribeAndAuthMsg(String message) {
        log.info("handleSubscribeAndAuthMsg,message:{}", message);
        if (StringUtils.isBlank(message)) {
            log.warn("handleSubscribeAndAuthMsg message is blank");
            return;
        }

        ElectricityApp electricityApp = electricityAppMapper.selectByPlatform(PlatformEnum.YOU_ZAN.getValue());
        // The client secret of the YOU_ZAN app row is the decryption key; a blank result is
        // treated as a failed decrypt.
        String decryptedMsg = AESUtil.decryptYzMsg(message, electricityApp.getClientSecret());
        log.info("handleSubscribeAndAuthMsg,解密后的消息decryptedMsg:{}", decryptedMsg);

        if (StringUtils.isBlank(decryptedMsg)) {
            log.warn("handleSubscribeAndAuthMsg，解密消息失败");
            return;
        }
        // Only the type field is read here; the full decrypted JSON is passed on and parsed again
        // into each handler's own DTO.
        String msgType = JSONObject.parseObject(decryptedMsg).getString("type");
        YzMessageTypeEnum yzMessageTypeEnum = YzMessageTypeEnum.get(msgType);
        if (yzMessageTypeEnum == null) {
            log.warn("不识别的消息类型msgType:{}", msgType);
            return;
        }

        // Types the enum knows but that are neither APP_SUBSCRIBE nor APP_AUTH fall to default and
        // are ignored.
        switch (yzMessageTypeEnum) {
            case APP_SUBSCRIBE:
                handleSubscribeMsg(decryptedMsg);
                break;
            case APP_AUTH:
                handleAuthMsg(decryptedMsg);
                break;
            default:
                break;
        }
    }

    @Override
    public void writeMsgToKafka(String msg, String eventSign, String eventType, String clientId) {
        log.info("writeMsgToKafka,msg:{}, eventSign:{}, eventType:{}, clientId:{}",
                msg, eventSign, eventType, clientId);

        ElectricityApp electricityApp = electricityAppMapper.selectByClientId(clientId);
        if (electricityApp == null) {
            log.warn("writeMsgToKafka: 无法找到app, clientId = {}", clientId);
            return;
        }

        // The expected signature is MD5 of clientId, the raw msg and the app secret joined in that
        // order, as lowercase hex; it is computed on msg before URL decoding, so the decoding step
        // must stay after this check.
        String sign = md5(clientId + msg + electricityApp.getClientSecret());
        if (!eventSign.equals(sign)) {
            log.warn("回调的消息不合法");
            return;
        }
        // 消息体中的msg字段需要进行一次URL解码
        try {
            JSONObject jsonObject = JSONObject.parseObject(msg);
            String decodeMsg = UrlDecodeUtil.decodeUrl(jsonObject.getString("msg"));
            jsonObject.put("msg", decodeMsg);
            msg = jsonObject.toJSONString();
        } catch (Exception e) {
            // If msg is not JSON or the field cannot be decoded, the error is only logged and the
            // undecoded msg is still published.
            log.error("writeMsgToKafka: 解析msg失败, msg:{},e = ", msg, e);
        }
       
        PlatformMsgDto platformMsgDto = new PlatformMsgDto();
        platformMsgDto.setMsg(msg);
        platformMsgDto.setPlatform(PlatformEnum.YOU_ZAN.getValue());
        platformMsgDto.setClientId(clientId);
        platformMsgDto.setEventType(eventType);
        
        try {
            // get() blocks until the send completes, so a failure surfaces here and is rethrown as
            // ElectricException; no message key is passed.
            kafkaClientUtils.sendMessage(elecCallbackMsgTopic, null, JacksonUtils.getInstance().writeValueAsString(platformMsgDto)).get();
            log.info("send to kafka success, record:{}", JSON.toJSONString(platformMsgDto));
        } catch (Exception e) {
            log.error("send to kafka failed:", e);
            throw new ElectricException("消息写入kafka失败");
        }

    }

    @Override
    public void handleELecPlatformMsg(PlatformMsgDto platformMsgDto) {
        // 根据平台进行相应消息处理
        if (PlatformEnum.YOU_ZAN.getValue() == platformMsgDto.getPlatform()) {
            YzMessageTypeEnum yzMessageTypeEnum = YzMessageTypeEnum.get(platformMsgDto.getEventType());
            if (yzMessageTypeEnum == null) {
                return;
            }
            switch (yzMessageTypeEnum) {
                case CLOUD_AUTH_CHANGE_MSG:
                    handleAuthChangeEvent(platformMsgDto, yzMessageTypeEnum);
                    break;
                default:
            }
        }
    }

    /**
     * 处理授权变更消息：记录回调消息，并同步店铺的授权及订阅状态
     */
    private void handleAuthChangeEvent(PlatformMsgDto platformMsgDto, YzMessageTypeEnum yzMessageTypeEnum) {

        CloudAuthChangeMsg cloudAuthChangeMsg = JSONObject.parseObject(platformMsgDto.getMsg(), CloudAuthChangeMsg.class);
        // The app id is converted to a String because the relation lookup keys on string app id
        // and shop id.
        String appId = cloudAuthChangeMsg.getAppInfo().getAppId() + "";
        String shopId = cloudAuthChangeMsg.getAuthorizerInfo().getGrantId();
        Integer status = cloudAuthChangeMsg.getStatus();
        log.info("handleAuthChangeEvent,appId:{},shopId:{}", appId, shopId);
        ElectricityBizShopRelation shopRelation = electricityBizShopRelationMapper
                .selectByAppIdAndShopId(appId, shopId);
        if (Objects.isNull(shopRelation)) {
            log.warn("appId :{}; shopId:{}; handleAuthChangeEvent时商户平台店铺对应关系还未建立", appId, shopId);
            return;
        }
        // The callback record is inserted before the status check, so a message with no status is
        // still recorded with the enum's charge value.
        ElectricityMsgCallbackRecord msgCallbackRecord = platformMsgDto.buildMsgCallbackRecord();
        msgCallbackRecord.setBizId(shopRelation.getBizId());
        msgCallbackRecord.setAppId(appId);
        msgCallbackRecord.setCharge(yzMessageTypeEnum.getCharge());
        msgCallbackRecordMapper.insertSelective(msgCallbackRecord);
        if (Objects.isNull(status)) {
            log.warn("handleAuthChangeEvent warn status is null param:{}", platformMsgDto.getMsg());
            return;
        }
        // A fresh entity holding only the id and changed fields is passed to the selective update,
        // so columns left null here are not overwritten.
        ElectricityBizShopRelation update = new ElectricityBizShopRelation();
        update.setAuthStatus(status);
        update.setId(shopRelation.getId());
        // For example, a CANCELED_AUTH status also sets the subscription to CANCELED_SUBSCRIBE,
        // AUTHED sets SUBSCRIBED, and any other status changes only the auth status.
        if (AuthStatusEnum.CANCELED_AUTH.getValue() == status) {
            update.setSubscribeStatus(SubscribeStatusEnum.CANCELED_SUBSCRIBE.getValue());
        } else if (AuthStatusEnum.AUTHED.getValue() == status) {
            update.setSubscribeStatus(SubscribeStatusEnum.SUBSCRIBED.getValue());
        }
        electricityBizShopRelationMapper.updateByPrimaryKeySelective(update);
    }

    private void handleSubscribeMsg(String decryptedMsg) {
        log.info("处理订阅消息decryptedMsg:{}", decryptedMsg);
        SubscribeMessageDto subscribeMessageDto = JSONObject.parseObject(decryptedMsg, SubscribeMessageDto.class);
        ElectricityBizShopRelation electricityBizShopRelation = electricityBizShopRelationMapper
                .selectByAppIdAndShopId(subscribeMessageDto.getAppId(), subscribeMessageDto.getKdtId());
        if (electricityBizShopRelation == null) {
            log.warn("系统还未初始化商户店铺应用之间的关联关系");
            return;
        }

        // Payment fields are overwritten from every message, whatever the current subscribe
        // status.
        electricityBizShopRelation.setPayTime(subscribeMessageDto.getPayTime());
        electricityBizShopRelation.setPrice(subscribeMessageDto.getPrice());
        electricityBizShopRelation.setPayStatus(subscribeMessageDto.getStatus());
        electricityBizShopRelation.setSubscriberMobile(subscribeMessageDto.getBuyerPhone());
        // While already subscribed, a message with the same order number leaves the interval as it
        // is, so a repeated delivery does not extend it. A new order number with the same version
        // combines the stored interval and the new one with +, while a different version replaces
        // it. When not yet subscribed, the interval is simply replaced.
        if (SubscribeStatusEnum.SUBSCRIBED.getValue() == electricityBizShopRelation.getSubscribeStatus()) {
            if (!subscribeMessageDto.getOrderNo().equals(electricityBizShopRelation.getOrderNo())) {
                // 说明场景是订阅过了，之后再次续费，有两种情况，续期同一版本和更换另外一个版本
                if (subscribeMessageDto.getSkuVersionText().equals(electricityBizShopRelation.getSkuVersionText())) {
                    electricityBizShopRelation.setSkuInterval(electricityBizShopRelation.getSkuInterval() + subscribeMessageDto.getSkuIntervalText());
                } else {
                    electricityBizShopRelation.setSkuInterval(subscribeMessageDto.getSkuIntervalText());
                }
            }
        } else {
            electricityBizShopRelation.setSkuInterval(subscribeMessageDto.getSkuIntervalText());
        }
        // Version, status and order number are overwritten on every path, so a later message with
        // this order number counts as a repeat.
        electricityBizShopRelation.setSkuVersionText(subscribeMessageDto.getSkuVersionText());
        electricityBizShopRelation.setSubscribeStatus(SubscribeStatusEnum.SUBSCRIBED.getValue());
        electricityBizShopRelation.setOrderNo(subscribeMessageDto.getOrderNo());

        electricityBizShopRelationMapper.updateByPrimaryKey(electricityBizShopRelation);
    }

    private void handleAuthMsg(String decryptedMsg) {
        log.info("处理授权消息，decryptedMsg：{}", decryptedMsg);
        AuthMessageDto authMessageDto = JSONObject.parseObject(decryptedMsg, AuthMessageDto.class);
        ElectricityBizShopRelation electricityBizShopRelation = electricityBizShopRelationMapper
                .selectByAppIdAndShopId(authMessageDto.getAppId(), authMessageDto.getKdtId());
        if (electricityBizShopRelation == null) {
            log.warn("系统还未初始化商户店铺应用之间的关联关系");
            return;
        }

        // Must be evaluated before the status is overwritten to AUTHED below; otherwise the
        // first-auth case can no longer be detected.
        boolean isNewAuthShop = AuthStatusEnum.APPLYING_AUTH.getValue() == electricityBizShopRelation.getAuthStatus();

        electricityBizShopRelation.setAuthStatus(AuthStatusEnum.AUTHED.getValue());
        electricityBizShopRelation.setAuthEffectTime(authMessageDto.getEffectTime());
        electricityBizShopRelation.setAuthExpireTime(authMessageDto.getExpireTime());
        // The message's effect time is stored as the auth time, not the time of handling.
        electricityBizShopRelation.setAuthTime(authMessageDto.getEffectTime());

        electricityBizShopRelationMapper.updateByPrimaryKey(electricityBizShopRelation);

        // 新授权的店铺异步拉取历史订单

        if (isNewAuthShop) {
            // The history sync runs after the row is saved, on the default async pool because no
            // executor is given; its failure is only logged and does not affect this message's
            // handling.
            CompletableFuture.runAsync(() -> {
                OrderService orderService = orderProxy.selectOrderService(PlatformEnum.YOU_ZAN.getValue());
                // The current time is passed as the reference point for the history sync.
                LocalDateTime now = LocalDateTime.now();
                orderService.syncHistoryOrder(electricityBizShopRelation.getBizId(), electricityBizShopRelation.getShopId(),
                        electricityBizShopRelation.getAppId(), now);
            }).whenComplete((r, e) -> {
                if (e != null) {
                    log.error("新授权店铺拉取历史订单失败, shopId:{}", electricityBizShopRelation.getShopId(), e);
                }
            });
        }

    }

    /**
     * Returns the lowercase hex MD5 of the string's UTF-8 bytes; if hashing throws, the error is
     * logged and the initial empty result is returned.
     */
    public static String md5(String sourceStr) {
        String result = "";
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(sourceStr.getBytes(StandardCharsets.UTF_8));
            byte[] b = md.digest();
            int i;
            StringBuffer buf = new StringBuffer("");
            for (int offset = 0; offset < b.length; offset++) {
                // Adding 256 maps the signed byte into 0..255, and a value below 16 gets a leading
                // zero so each byte yields two hex digits; for example byte -1 becomes 255, giving
                // "ff", and byte 10 gives "0a".
                i = b[offset];
                if (i < 0) {
                    i += 256;
                }
                if (i < 16) {
                    buf.append("0");
                }
                buf.append(Integer.toHexString(i));
            }
            result = buf.toString();
        } catch (Exception e) {
            log.error("对sourceStr:{}进行md5发生异常", sourceStr, e);
        }
        return result;
    }
}
