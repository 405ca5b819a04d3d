/*
 * Carries one shop's platform app binding along with query options, and checks its required fields
 * before use. Each check throws IllegalArgumentException carrying its message at the first failing
 * field, so callers pick the check that fits their operation.
 */
package cn.mirevo.electricity.dto;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.google.common.base.Preconditions;
import com.kuaike.common.sqlbuilder.dto.PageDto;

import java.io.Serializable;
import java.util.Date;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * When Jackson serializes this object, null fields are left out of the output rather than written
 * as null.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@Data
public class AppShopDto implements Serializable {
    private static final long serialVersionUID = -1446535611998148208L;
    /**
     * 主键
     */
    private Long id;

    /**
     *
     * 商户id
     */
    private Long bizId;

    /**
     * 店铺id
     */
    private String shopId;
    /**
     * 应用key
     */
    private String appId;
    /**
     * 应用密钥
     */
    private String secret;
    /**
     * 平台
     */
    private Integer platform;
    /**
     * 订阅任务状态
     */
    private Integer subscribeStatus;
    /**
     * 订阅数据策略
     */
    private Integer subscribeStrategy;
    /**
     * 订阅开始时间
     */
    private Date subscribeStartTime;
    /**
     * 订阅到达时间
     */
    private Date subscribeEndTime;

    private String clientId;

    private String state;

    /**
     * 店铺名称
     */
    private String shopName;

    /**
     * 授权状态
     */
    private Integer authStatus;

    /**
     * 是否过滤掉未关联该商户的的应用
     */
    private Integer isFilter;

    private PageDto pageDto;

    private Integer businessType;

    /**
     * 是否刷新店铺名称
     */
    private Boolean refreshShopName;

    /***
     * 编辑验证
     */
    public void validate(){
        // The base fields are checked first, so a missing bizId is reported before a missing
        // subscribeStrategy.
        validateBase();
        Preconditions
                .checkArgument(Objects.nonNull(this.subscribeStrategy), "订阅数据策略不能为空");
    }

    /**
     * Only id is required here, and the other fields may stay null.
     */
    public void validateMod(){
        Preconditions
                .checkArgument(Objects.nonNull(this.id), "id 不能为空");
    }

    public void validateBase(){
        Preconditions
                .checkArgument(Objects.nonNull(this.bizId), "商户不能为空");
        // Unlike bizId, shopId must hold a non-whitespace character, so "" or " " fails.
        Preconditions
                .checkArgument(StringUtils.isNotBlank(this.shopId), "店铺id不能为空");
        Preconditions
                .checkArgument(Objects.nonNull(this.platform), "平台不能为空");
    }

    public void validateTaoBao(){
        // Only null fails these two checks, so an empty shopName passes.
        Preconditions
                .checkArgument(Objects.nonNull(this.shopName), "平台不能为空");
        Preconditions
                .checkArgument(Objects.nonNull(this.businessType), "平台不能为空");
    }
}
