/*
 * Returns one customer's detail for a shop on a platform: the platform open id, contact fields,
 * source channel and linked WeChat identity fields, all as serializable values.
 */
package cn.mirevo.electricity.customer.dto.resp;

import java.io.Serializable;

import lombok.Data;

/**
 * 客户详情
 */
@Data
public class CustomerDetailResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer platform;

    private String shopId;

    private String appId;

    /**
     * 平台客户openId
     */
    private String openId;

    private String mobile;

    private String name;

    /**
     * 性别
     */
    private Integer gender;

    private String remark;

    private String address;

    /**
     * 客户来源渠道
     */
    private String sourceChannel;

    private String wxId;

    private String wxNickName;

    private String wxAvatar;

    private String wxUnionId;

    private String wxOpenId;
}
