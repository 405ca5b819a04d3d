/*
 * Carries one customer mobile-authorization message as plain data: Jackson fills each field from
 * its snake_case key, and Lombok @Data adds accessors, equals, hashCode and toString.
 */
package cn.mirevo.electricity.customer.dto.msg;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class CustomerAuthMobileMsg {

    /**
     * 是否是父账号
     */
    @JsonProperty("is_auth_root")
    private Boolean isAuthRoot;

    /**
     * 子账号Id
     */
    @JsonProperty("node_kdt_id")
    private Long nodeKdtId;

    @JsonProperty("mobile")
    private String mobile;

    /**
     * 父账号id
     */
    @JsonProperty("root_kdt_id")
    private Long rootKdtId;

    /**
     * Read from yz_open_id; as with every boxed or String field here, a missing key leaves it
     * null.
     */
    @JsonProperty("yz_open_id")
    private String yzOpenId;
}
