/*
 * Carries a customer mobile-change message that pairs the old and new numbers with a store id and
 * yzOpenId; Jackson binds every field.
 */
package cn.mirevo.electricity.customer.dto.msg;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * Only shopId has a fastjson name, so under fastjson it is read from kdt_id rather than from
 * shopId.
 */
@Data
public class CustomerMobileChangeMsg {

    /**
     * 店铺id
     */
    @JsonProperty("kdt_id")
    @JSONField(name = "kdt_id")
    private Long shopId;

    /**
     * 更新后的新手机号
     */
    @JsonProperty("new_mobile")
    private String newMobile;

    /**
     * 旧手机号
     */
    @JsonProperty("old_mobile")
    private String oldMobile;

    /**
     * yz_open_id
     */
    @JsonProperty("yz_open_id")
    private String yzOpenId;

}
