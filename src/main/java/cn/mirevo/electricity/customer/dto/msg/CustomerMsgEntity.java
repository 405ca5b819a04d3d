/*
 * Binds the customer fields inside a customer event message, with the JSON key wei_xin mapped onto
 * weiXin.
 */
package cn.mirevo.electricity.customer.dto.msg;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

/**
 * 有赞客户事件消息中的客户信息
 */
@Data
public class CustomerMsgEntity {

    @JsonProperty("mobile")
    private String mobile;

    @JsonProperty("name")
    private String name;

    @JsonProperty("remark")
    private String remark;

    /**
     * 性别
     */
    @JsonProperty("gender")
    private Integer gender;

    /**
     * 微信号
     */
    @JsonProperty("wei_xin")
    private String weiXin;
}
