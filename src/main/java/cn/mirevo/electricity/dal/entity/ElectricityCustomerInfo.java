/*
 * Maps a row of electricity_customer_info: one customer of a shop on a platform, identified by
 * platform open id, platform user id or mobile, with WeChat identity fields and delete and sync
 * flags.
 */
package cn.mirevo.electricity.dal.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 平台店铺的客户
 */
@Data
@Table(name = "electricity_customer_info")
public class ElectricityCustomerInfo {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private Integer platform;
    private String shopId;
    private String appId;
    private String platformOpenId;
    private Long platformUserId;
    private String mobile;
    private String oldMobile;
    private String name;
    private Integer gender;
    private String remark;
    private String address;
    private String sourceChannel;
    private String wxId;
    private String wxNickname;
    private String wxAvatar;
    private String wxUnionId;
    private String wxOpenId;
    /**
     * Every customer query in the mapper filters on is_deleted = 0, so flagged rows are hidden
     * from lookups and batch updates.
     */
    private Integer isDeleted;
    private Integer isSync;
    private Date createTime;
    private Date updateTime;
}
