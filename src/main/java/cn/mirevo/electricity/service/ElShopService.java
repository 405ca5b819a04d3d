package cn.mirevo.electricity.service;

import cn.mirevo.electricity.dto.AppDto;
import cn.mirevo.electricity.dto.AppShopDto;
import cn.mirevo.electricity.dto.BizShopResp;
import cn.mirevo.electricity.dto.QueryShopDto;
import cn.mirevo.electricity.resp.QueryShopResp;

import java.util.List;

/**
 * Shop operations for both merchant-side and business-side callers. registerShop returns an
 * AppShopDto, but modShop returns nothing, so a caller that needs the shop state after an update
 * has to query it again.
 */
public interface ElShopService {

    /**
     * 商家端注册商家，保存店铺信息
     * @param appShopDto 店铺信息
     */
    AppShopDto registerShop(AppShopDto appShopDto);

    /**
     * 商家端创建APP，签名信息等信息
     * @param appDto app的相关配置参数
     */
    void registerApp(AppDto appDto);

    /**
     * 修改店铺信息
     * @param appShopDto 店铺信息
     */
    void modShop(AppShopDto appShopDto);

    /**
     * 查询用户店铺状态
     * @param appShopDto 店铺查询条件
     * @return 用户店铺状态
     */
    Integer queryShopStatus(AppShopDto appShopDto);

    /**
     * 业务端调用列出所有可用的店铺列表
     * @param appShopDto 店铺过滤规则
     * @return 符合规则的店铺列表
     */
    List<BizShopResp> shopList(AppShopDto appShopDto);

    /**
     * 刷新店铺名称
     */
    void flushShopName();

    /**
     * 按条件查询商家信息
     * @param queryShop 查询条件
     * @return QueryShopResp
     */
    List<QueryShopResp> queryShop(QueryShopDto queryShop);

}
