/*
 * Carries one customer relation-add event as data: add state and time, event id and description,
 * remark details, two store ids and nested contact details, each bound by Jackson.
 */
package cn.mirevo.electricity.customer.dto.msg;

import com.fasterxml.jackson.annotation.JsonProperty;
import lombok.Data;

@Data
public class CustomerRelAddMsg {

    /**
     * 添加状态
     */
    @JsonProperty("add_state")
    private String addStatus;

    /**
     * 添加时间
     */
    @JsonProperty("add_time")
    private Long addTime;

    private CustomerDetailMsg detailMsg;

    /**
     * 事件描述
     */
    @JsonProperty("description")
    private String description;

    /**
     * 事件id
     */
    @JsonProperty("event_id")
    private String eventId;

    /**
     * 商城店铺id
     */
    @JsonProperty("mall_kdt_id")
    private Long mallKdtId;

    /**
     * 客户备注图片
     */
    @JsonProperty("pic_media_id")
    private String picMediaId;

    /**
     * 客户备注
     */
    @JsonProperty("remark")
    private String remark;

    /**
     * 客户备注企业名称
     */
    @JsonProperty("remark_corp_name")
    private String remarkCorpName;

    /**
     * 员工所属的有赞kdtId
     */
    @JsonProperty("wecom_kdt_id")
    private Long wecomKdtId;
}
