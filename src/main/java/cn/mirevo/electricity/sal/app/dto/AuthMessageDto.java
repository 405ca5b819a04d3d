/*
 * Carries an authorization message's fields as plain properties. Lombok @Data generates accessors,
 * equals, hashCode and toString, with no validation.
 */
package cn.mirevo.electricity.sal.app.dto;

import java.util.Date;

import lombok.Data;

/**
 * 授权消息dto
 */
@Data
public class AuthMessageDto {
    /**
     * 应用id
     */
    private String appId;

    private String buyerId;

    private String buyerPhone;

    /**
     * Effect and expire times are independent; nothing here checks their order.
     */
    private Date effectTime;

    private Date expireTime;

    private String kdtId;

    private String openId;

    private String orderNo;

    private Date payTime;

    private String shopDisplayNo;

    private String shopRole;

    private String shopType;

    private String type;
}
