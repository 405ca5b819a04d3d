/*
 * Binds a Youzan authorization change message: the app info, the authorizer info and the new
 * status.
 */
package cn.mirevo.electricity.sal.app.dto.msg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

/**
 * 有赞授权变更消息
 */
@Data
public class CloudAuthChangeMsg {
    @JsonProperty("app_info")
    private AppInfo appInfo;
    @JsonProperty("authorizer_info")
    private AuthorizerInfo authorizerInfo;
    /**
     * 授权状态
     */
    @JsonProperty("status")
    private Integer status;

    @Data
    public static class AppInfo {
        /**
         * The app id is read from app_id into a Long.
         */
        @JsonProperty("app_id")
        private Long appId;
    }
}
