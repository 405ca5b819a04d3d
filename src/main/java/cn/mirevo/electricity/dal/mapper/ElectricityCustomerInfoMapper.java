/*
 * Reads and batch-writes customer rows, each statement scoped to one shop and platform and
 * skipping rows flagged as deleted. Single lookups by mobile, platform user id or open id return
 * one row or null, and two queries list every stored open id or mobile. Two MyBatis script
 * statements insert or update a whole list per call. The update runs one UPDATE per element,
 * joined by semicolons, and matches rows by open id or mobile, so an element whose open id and
 * mobile are both null updates nothing.
 */
package cn.mirevo.electricity.dal.mapper;

import cn.mirevo.electricity.dal.entity.ElectricityCustomerInfo;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

import tk.mybatis.mapper.common.Mapper;

public interface ElectricityCustomerInfoMapper extends Mapper<ElectricityCustomerInfo> {

    /**
     * Shared FROM and WHERE tail to which each select appends its own condition, so every query is
     * limited to live rows of one shop on one platform.
     */
    String SHOP = " FROM electricity_customer_info WHERE shop_id = #{shopId} AND platform = #{platform} AND is_deleted = 0";

    @Select("SELECT *" + SHOP + " AND mobile = #{mobile} LIMIT 1")
    ElectricityCustomerInfo queryCustomerInfoByMobile(@Param("shopId") String shopId, @Param("platform") Integer platform,
                                                      @Param("mobile") String mobile);

    @Select("SELECT *" + SHOP + " AND platform_user_id = #{userId} LIMIT 1")
    ElectricityCustomerInfo queryCustomerInfoByPlatformUserId(@Param("shopId") String shopId, @Param("platform") Integer platform,
                                                              @Param("userId") Long userId);

    @Select("SELECT *" + SHOP + " AND platform_open_id = #{openId} LIMIT 1")
    ElectricityCustomerInfo queryCustomerInfoByPlatformOpenId(@Param("shopId") String shopId, @Param("platform") Integer platform,
                                                              @Param("openId") String openId);

    /**
     * Rows without an open id are left out, so the list holds no nulls; duplicates are not
     * removed.
     */
    @Select("SELECT platform_open_id" + SHOP + " AND platform_open_id IS NOT NULL")
    List<String> queryAllPlatformOpenId(@Param("shopId") String shopId, @Param("platform") Integer platform);

    @Select("SELECT mobile" + SHOP + " AND mobile IS NOT NULL")
    List<String> queryAllMobiles(@Param("shopId") String shopId, @Param("platform") Integer platform);

    /**
     * One multi-row INSERT built by foreach; platform_user_id, old_mobile and source_channel are
     * not among the columns and keep their database defaults, and the list must hold at least one
     * element, since an empty one leaves no value rows.
     */
    @Insert("<script>INSERT INTO electricity_customer_info (biz_id, platform, shop_id, app_id, platform_open_id, mobile, name, gender,"
            + " remark, address, wx_id, wx_nickname, wx_union_id, wx_open_id, is_deleted, is_sync, create_time, update_time) VALUES"
            + "<foreach collection='list' item='c' separator=','>(#{c.bizId}, #{c.platform}, #{c.shopId}, #{c.appId}, #{c.platformOpenId},"
            + " #{c.mobile}, #{c.name}, #{c.gender}, #{c.remark}, #{c.address}, #{c.wxId}, #{c.wxNickname}, #{c.wxUnionId}, #{c.wxOpenId},"
            + " #{c.isDeleted}, #{c.isSync}, #{c.createTime}, #{c.updateTime})</foreach></script>")
    int insertCustomerInfoList(@Param("list") List<ElectricityCustomerInfo> list);

    /**
     * 更新已存储的客户：同店铺同平台下，平台openId或手机号相同的记录；为空的字段保留原值
     */
    @Update("<script><foreach collection='list' item='c' separator=';'>UPDATE electricity_customer_info SET"
            + " platform_open_id = IFNULL(#{c.platformOpenId}, platform_open_id), mobile = IFNULL(#{c.mobile}, mobile),"
            + " name = IFNULL(#{c.name}, name), gender = IFNULL(#{c.gender}, gender), remark = IFNULL(#{c.remark}, remark),"
            + " address = IFNULL(#{c.address}, address), wx_id = IFNULL(#{c.wxId}, wx_id), wx_nickname = IFNULL(#{c.wxNickname}, wx_nickname),"
            + " wx_union_id = IFNULL(#{c.wxUnionId}, wx_union_id), wx_open_id = IFNULL(#{c.wxOpenId}, wx_open_id), update_time = #{c.updateTime}"
            + " WHERE shop_id = #{c.shopId} AND platform = #{c.platform} AND is_deleted = 0"
            + " AND (platform_open_id = #{c.platformOpenId} OR mobile = #{c.mobile})</foreach></script>")
    int updateCustomerInfoList(@Param("list") List<ElectricityCustomerInfo> list);
}
