/*
 * Looks up platform apps by platform, client id or app id, each returning at most one row or null,
 * on top of the generic tk.mybatis Mapper CRUD methods.
 */
package cn.mirevo.electricity.dal.mapper;

import cn.mirevo.electricity.dal.entity.ElectricityApp;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

import tk.mybatis.mapper.common.Mapper;

public interface ElectricityAppMapper extends Mapper<ElectricityApp> {

    /**
     * When a platform has several apps, the one with the lowest id is returned.
     */
    @Select("SELECT * FROM electricity_app WHERE platform = #{platform} ORDER BY id LIMIT 1")
    ElectricityApp selectByPlatform(@Param("platform") Integer platform);

    @Select("SELECT * FROM electricity_app WHERE client_id = #{clientId} LIMIT 1")
    ElectricityApp selectByClientId(@Param("clientId") String clientId);

    @Select("SELECT * FROM electricity_app WHERE app_id = #{appId} AND platform = #{platform} LIMIT 1")
    ElectricityApp selectByAppId(@Param("appId") String appId, @Param("platform") Integer platform);
}
