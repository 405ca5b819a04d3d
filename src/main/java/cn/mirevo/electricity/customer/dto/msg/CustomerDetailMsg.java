/*
 * Carries the contact identifiers of one customer event, bound by Jackson from snake_case keys,
 * with no logic beyond Lombok-generated accessors.
 */
package cn.mirevo.electricity.customer.dto.msg;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class CustomerDetailMsg {

    /**
     * 外部联系人id
     */
    @JsonProperty("external_user_id")
    private String externalUserId;

    /**
     * 外部联系人Unionid
     */
    @JsonProperty("union_id")
    private String unionId;

    @JsonProperty("yz_user_id")
    private String yzUserId;
}
