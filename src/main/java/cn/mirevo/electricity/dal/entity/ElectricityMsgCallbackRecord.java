/*
 * Maps a row of electricity_msg_callback_record, which stores a received platform message;
 * PlatformMsgDto fills platform, clientId, eventType, msg and createTime, leaving the other
 * columns null.
 */
package cn.mirevo.electricity.dal.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 平台回调消息记录
 */
@Data
@Table(name = "electricity_msg_callback_record")
public class ElectricityMsgCallbackRecord {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private Long bizId;
    private String appId;
    private String clientId;
    private Integer platform;
    private String eventType;
    private String msg;
    private Integer charge;
    private Date createTime;
}
