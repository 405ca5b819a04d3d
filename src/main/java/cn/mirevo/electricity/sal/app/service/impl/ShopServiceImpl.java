/*
 * Manages the app and shop-binding records of the current business: registering apps and shops,
 * changing a shop's subscription status, listing shops with order counts, looking up auth status,
 * refreshing names and logos, and filtered queries. Writes go through the relation and app
 * mappers. The register, modify, list and status methods take the business id from the logged-in
 * user via LoginUtils. Shop names and logos come from YZApi with a per-shop token from
 * AppAccessTokenService, and order counts come from OrderEsService keyed by platform. The class is
 * exposed both as a Spring component and as a Dubbo service.
 */
package cn.mirevo.electricity.sal.app.service.impl;

import cn.mirevo.customer.center.enums.electricity.PlatformEnum;
import cn.mirevo.customer.center.enums.electricity.SubscribeStatusEnum;
import cn.mirevo.electricity.common.enums.AuthStatusEnum;
import cn.mirevo.electricity.common.exception.ElectricException;
import cn.mirevo.electricity.common.service.app.AppAccessTokenService;
import cn.mirevo.electricity.dal.entity.ElectricityApp;
import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;
import cn.mirevo.electricity.dal.mapper.ElectricityAppMapper;
import cn.mirevo.electricity.dal.mapper.ElectricityBizShopRelationMapper;
import cn.mirevo.electricity.dto.AppDto;
import cn.mirevo.electricity.dto.AppShopDto;
import cn.mirevo.electricity.dto.BizShopResp;
import cn.mirevo.electricity.dto.QueryShopDto;
import cn.mirevo.electricity.resp.QueryShopResp;
import cn.mirevo.electricity.sal.order.dto.OrderItemReq;
import cn.mirevo.electricity.sal.order.service.OrderEsService;
import cn.mirevo.electricity.service.ElShopService;

import com.alibaba.dubbo.config.annotation.Service;
import com.google.common.collect.Lists;
import com.kuaike.scrm.common.dto.CurrentUserInfo;
import com.kuaike.scrm.common.utils.LoginUtils;
import com.youzan.cloud.open.sdk.gen.v3_0_0.model.YouzanShopBasicGetResult;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.transaction.annotation.Transactional;

import tk.mybatis.mapper.entity.Example;

@Component
@Service
public class ShopServiceImpl implements ElShopService {

    private static final Logger log = LoggerFactory.getLogger(ShopServiceImpl.class);

    @Resource
    private ElectricityBizShopRelationMapper electricityBizShopRelationMapper;

    @Resource
    private ElectricityAppMapper electricityAppMapper;

    @Resource
    private OrderEsService orderEsService;

    @Autowired
    private YZApi yzApi;

    @Autowired
    private AppAccessTokenService appAccessTokenService;

    @Override
    public void registerApp(AppDto appDto) {
        // Validation runs before copying, so an invalid request never reaches the insert.
        // BeanUtils copies the properties with matching names, then both timestamps are set to
        // now.
        appDto.validate();
        ElectricityApp electricityApp = new ElectricityApp();
        BeanUtils.copyProperties(appDto, electricityApp);
        electricityApp.setUpdateTime(new Date());
        electricityApp.setCreateTime(new Date());
        electricityAppMapper.insert(electricityApp);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public AppShopDto registerShop(AppShopDto appShopDto) {
        CurrentUserInfo currentUser = LoginUtils.getCurrentUser();
        // The bizId comes from the logged-in user before validation and overwrites any value the
        // caller supplied.
        appShopDto.setBizId(currentUser.getBizId());
        appShopDto.validate();
        ElectricityApp electricityApp = electricityAppMapper.selectByPlatform(appShopDto.getPlatform());
        if (Objects.isNull(electricityApp)) {
            throw new ElectricException("当前平台未创建应用，请联系服务商创建应用");
        }
        ElectricityBizShopRelation shopRelation = electricityBizShopRelationMapper.selectByAppIdAndShopId(electricityApp.getAppId(), appShopDto.getShopId());
        if (Objects.nonNull(shopRelation)) {
            throw new ElectricException("店铺id为" + appShopDto.getShopId() + "的店铺已存在，无需重复添加");
        }
        ElectricityBizShopRelation bizShopRelation = new ElectricityBizShopRelation();
        bizShopRelation.setShopId(appShopDto.getShopId());
        bizShopRelation.setBizId(appShopDto.getBizId());
        bizShopRelation.setAppId(electricityApp.getAppId());
        bizShopRelation.setUpdateTime(new Date());
        bizShopRelation.setCreateTime(new Date());
        // A new binding starts subscribed and in the applying-for-auth state. The order, sku, code
        // and token text columns are set to empty strings and the price to 0, so none of them is
        // left null.
        bizShopRelation.setSubscribeStatus(SubscribeStatusEnum.SUBSCRIBED.getValue());
        bizShopRelation.setPlatform(appShopDto.getPlatform());
        bizShopRelation.setAuthStatus(AuthStatusEnum.APPLYING_AUTH.getValue());
        bizShopRelation.setPayStatus(20);
        bizShopRelation.setOrderNo("");
        bizShopRelation.setPrice(0L);
        bizShopRelation.setSkuVersionText("");
        bizShopRelation.setAuthCode("");
        bizShopRelation.setAccessToken("");
        bizShopRelation.setRefreshToken("");
        electricityBizShopRelationMapper.insert(bizShopRelation);
        // The id is read from the entity after the insert and copied onto the returned DTO.
        appShopDto.setId(bizShopRelation.getId());
        return appShopDto;
    }

    @Override
    public void modShop(AppShopDto appShopDto) {
        // Only the owner can modify a shop: a missing row and a row belonging to another bizId
        // both raise the same not-found error.
        CurrentUserInfo currentUser = LoginUtils.getCurrentUser();
        appShopDto.setBizId(currentUser.getBizId());
        appShopDto.validateMod();
        ElectricityBizShopRelation bizShopRelation = electricityBizShopRelationMapper.selectByPrimaryKey(appShopDto.getId());
        if (Objects.isNull(bizShopRelation) || !Objects.equals(bizShopRelation.getBizId(), appShopDto.getBizId())) {
            throw new ElectricException("当前shop未找到，无法修改");
        }

        // 获取店铺的accessToken
        String accessToken = appAccessTokenService.toAcquireAccessToken(bizShopRelation);

        // 刷新店铺名
        ElectricityBizShopRelation update = new ElectricityBizShopRelation();
        // The refreshShopName flag must be non-null and true. If the lookup returns null, which
        // YZApi does on any error, name and logo stay unset and the stored values are kept.
        if (Objects.nonNull(appShopDto.getRefreshShopName()) && appShopDto.getRefreshShopName()) {
            YouzanShopBasicGetResult.YouzanShopBasicGetResultData shopInfo = yzApi.getShopInfo(accessToken, bizShopRelation.getShopId());

            if (Objects.nonNull(shopInfo)) {
                update.setShopName(shopInfo.getName());
                update.setShopLogo(shopInfo.getLogo());
            }
        }

        update.setId(bizShopRelation.getId());
        update.setSubscribeStatus(appShopDto.getSubscribeStatus());
        update.setUpdateTime(new Date());
        // A selective update writes only non-null fields, so a null subscribeStatus leaves the
        // stored status as it is, while updateTime is always written.
        electricityBizShopRelationMapper.updateByPrimaryKeySelective(update);
    }

    @Override
    public List<BizShopResp> shopList(AppShopDto appShopDto) {
        ElectricityBizShopRelation param = new ElectricityBizShopRelation();
        CurrentUserInfo currentUser = LoginUtils.getCurrentUser();
        param.setBizId(currentUser.getBizId());
        param.setPlatform(appShopDto.getPlatform());
        List<ElectricityBizShopRelation> bizShopRelations = electricityBizShopRelationMapper.select(param);
        // Returns early when there are no shops, so neither order-count query runs.
        if (CollectionUtils.isEmpty(bizShopRelations)) {
            return Lists.newArrayList();
        }

        OrderItemReq orderItemReq = new OrderItemReq();
        orderItemReq.setBizId(currentUser.getBizId());
        // Counts the current business's orders, grouped by platform code.
        Map<Integer, Long> countByPlatform = orderEsService.queryCountByPlatform(orderItemReq);

        // The same request object is reused with the decoded flag set, so the second query counts
        // only decoded-customer orders for the same bizId.
        orderItemReq.setDecodedCustomer(true);
        Map<Integer, Long> decodeByPlatform = orderEsService.queryCountByPlatform(orderItemReq);

        List<BizShopResp> bizShopResps = bizShopRelations.stream().map(item -> {
            BizShopResp bizShopResp = new BizShopResp();
            BeanUtils.copyProperties(item, bizShopResp);
            // totalOrderCount is null when the platform has no entry in the first map.
            Long totalOrderCount = countByPlatform.get(bizShopResp.getPlatform());
            bizShopResp.setTotalOrderCount(totalOrderCount);
            // When the decoded map lacks the platform, the total count is used instead; for
            // example, totals {1: 50} and decoded {} give 50 in both fields for platform 1.
            Long decodeOrderCount = decodeByPlatform.getOrDefault(bizShopResp.getPlatform(), totalOrderCount);
            bizShopResp.setTotalDecodeCount(decodeOrderCount);
            return bizShopResp;
        }).collect(Collectors.toList());
        return bizShopResps;
    }

    @Override
    public Integer queryShopStatus(AppShopDto appShopDto) {
        ElectricityBizShopRelation param = new ElectricityBizShopRelation();
        param.setBizId(LoginUtils.getCurrentUser().getBizId());
        param.setPlatform(appShopDto.getPlatform());
        param.setShopId(appShopDto.getShopId());
        List<ElectricityBizShopRelation> bizShopRelations = electricityBizShopRelationMapper.select(param);
        return bizShopRelations.isEmpty() ? null : bizShopRelations.get(0).getAuthStatus();
    }

    @Override
    public void flushShopName() {
        // Goes through each shop row returned for the YOU_ZAN platform, whatever its business, and
        // refreshes name and logo one shop at a time.
        for (ElectricityBizShopRelation bizShopRelation : electricityBizShopRelationMapper.selectByPlatform(PlatformEnum.YOU_ZAN.getValue())) {
            try {
                String accessToken = appAccessTokenService.toAcquireAccessToken(bizShopRelation);
                YouzanShopBasicGetResult.YouzanShopBasicGetResultData shopInfo = yzApi.getShopInfo(accessToken, bizShopRelation.getShopId());
                // A null result from YZApi means the lookup failed, and that shop is skipped
                // without an update.
                if (Objects.nonNull(shopInfo)) {
                    ElectricityBizShopRelation update = new ElectricityBizShopRelation();
                    update.setId(bizShopRelation.getId());
                    update.setShopName(shopInfo.getName());
                    update.setShopLogo(shopInfo.getLogo());
                    update.setUpdateTime(new Date());
                    electricityBizShopRelationMapper.updateByPrimaryKeySelective(update);
                }
            } catch (ElectricException e) {
                log.error("刷新店铺名称失败, shopId:{}", bizShopRelation.getShopId(), e);
            }
        }
    }

    @Override
    public List<QueryShopResp> queryShop(QueryShopDto queryShop) {
        Example example = new Example(ElectricityBizShopRelation.class);
        Example.Criteria criteria = example.createCriteria();
        criteria.andEqualTo("platform", queryShop.getPlatform()).andEqualTo("businessType", queryShop.getBusinessType())
                .andEqualTo("authStatus", queryShop.getAuthStatus()).andEqualTo("subscribeStatus", queryShop.getSubscribeStatus());
        if (CollectionUtils.isNotEmpty(queryShop.getShopIds())) {
            criteria.andIn("shopId", queryShop.getShopIds());
        }
        return electricityBizShopRelationMapper.selectByExample(example).stream().map(item -> {
            QueryShopResp resp = new QueryShopResp();
            BeanUtils.copyProperties(item, resp);
            return resp;
        }).collect(Collectors.toList());
    }
}
