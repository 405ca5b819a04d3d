/*
 * Refund message bound with Jackson, where each @JsonProperty ties a snake_case key to its field;
 * Lombok @Data supplies the accessors.
 */
package cn.mirevo.electricity.sal.order.dto;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

import lombok.Data;

@Data
public class YzRefundMsg {

    /**
     * Kept as one raw string, not split into a list.
     */
    @JsonProperty("oids")
    private String oids;

    /**
     * Held as text rather than a number, so any arithmetic needs an explicit parse.
     */
    @JsonProperty("refunded_fee")
    private String refundedFee;

    @JsonProperty("refund_id")
    private String refundId;

    /**
     * 退款原因
     */
    @JsonProperty("refund_reason")
    private String refundReason;

    /**
     * 退款原因描述
     */
    @JsonProperty("refund_reason_desc")
    private String refundReasonDesc;

    /**
     * 退款方式
     */
    @JsonProperty("refund_type")
    private String refundType;

    @JsonProperty("tid")
    private String tid;

    /**
     * Jackson's default date handling parses update_time into this Date.
     */
    @JsonProperty("update_time")
    private Date updateTime;

    @JsonProperty("version")
    private Long version;
}
