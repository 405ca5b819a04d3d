/*
 * Maps a row of electricity_app, holding a platform application's id and OAuth client credentials;
 * the primary key is filled from the database's auto-increment on insert.
 */
package cn.mirevo.electricity.dal.entity;

import java.util.Date;

import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

import lombok.Data;

/**
 * 平台应用
 */
@Data
@Table(name = "electricity_app")
public class ElectricityApp {
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long id;
    private String appId;
    private String clientId;
    private String clientSecret;
    private Integer platform;
    private Date createTime;
    private Date updateTime;
}
