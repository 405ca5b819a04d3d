/*
 * Carries a platform app's id, OAuth client credentials and platform as input, checked before use.
 */
package cn.mirevo.electricity.dto;

import com.google.common.base.Preconditions;

import java.io.Serializable;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * 平台应用配置
 */
@Data
public class AppDto implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * 应用id
     */
    private String appId;

    private String clientId;

    private String clientSecret;

    /**
     * 平台
     */
    private Integer platform;

    /**
     * Checks appId, clientId, clientSecret and platform in that order and throws
     * IllegalArgumentException naming the first one missing; each string must contain
     * non-whitespace text.
     */
    public void validate() {
        Preconditions.checkArgument(StringUtils.isNotBlank(this.appId), "应用id不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(this.clientId), "clientId不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(this.clientSecret), "clientSecret不能为空");
        Preconditions.checkArgument(Objects.nonNull(this.platform), "平台不能为空");
    }
}
