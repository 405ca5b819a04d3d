/*
 * Reads shop relation rows by shop and platform, by app and shop, or for a whole platform,
 * alongside the generic tk.mybatis CRUD methods.
 */
package cn.mirevo.electricity.dal.mapper;

import cn.mirevo.electricity.dal.entity.ElectricityBizShopRelation;

import java.util.List;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface ElectricityBizShopRelationMapper extends Mapper<ElectricityBizShopRelation> {

    /**
     * When several rows match, the query does not fix which one comes back; no match gives null.
     */
    @Select("SELECT * FROM electricity_biz_shop_relation WHERE shop_id = #{shopId} AND platform = #{platform} LIMIT 1")
    ElectricityBizShopRelation selectByShopIdAndPlatform(@Param("shopId") String shopId, @Param("platform") Integer platform);

    @Select("SELECT * FROM electricity_biz_shop_relation WHERE app_id = #{appId} AND shop_id = #{shopId} LIMIT 1")
    ElectricityBizShopRelation selectByAppIdAndShopId(@Param("appId") String appId, @Param("shopId") String shopId);

    /**
     * Returns an empty list, not null, when the platform has no shops.
     */
    @Select("SELECT * FROM electricity_biz_shop_relation WHERE platform = #{platform}")
    List<ElectricityBizShopRelation> selectByPlatform(@Param("platform") Integer platform);
}
