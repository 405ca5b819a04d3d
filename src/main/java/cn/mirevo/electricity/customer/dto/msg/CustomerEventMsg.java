/*
 * Binds the JSON of a Youzan customer event for a shop and open id, whose msg field holds
 * URL-encoded customer data.
 */
package cn.mirevo.electricity.customer.dto.msg;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 有赞客户事件消息（SCRM_CUSTOMER_EVENT）
 */
@Data
public class CustomerEventMsg {

    /**
     * 店铺id
     */
    @JsonProperty("kdt_id")
    private Long kdtId;

    @JsonProperty("yz_open_id")
    private String yzOpenId;

    /**
     * 客户信息，经过UrlEncode
     */
    @JsonProperty("msg")
    private String msg;
}
