/*
 * Maps the grant fields of an authorizer payload from snake_case JSON keys to Java fields through
 * Jackson, with Lombok accessors.
 */
package cn.mirevo.electricity.sal.app.dto.msg;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.Data;

@Data
public class AuthorizerInfo {
    @JsonProperty("grant_id")
    private String grantId;
    @JsonProperty("grant_type")
    private Integer grantType;
    @JsonProperty("is_test_grant")
    private Integer isTestGrant;
}
