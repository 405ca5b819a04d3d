// Stand-in for the customer center's API type SetOrderRefundInfoReq, written from this project's callers.
package cn.mirevo.customer.center.dto.req.order;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 订单退款信息，金额单位分
 */
@Data
public class SetOrderRefundInfoReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long bizId;
    private String orderNo;
    /** 子订单号，逗号分隔 */
    private String oid;
    private String refundNo;
    private Integer platformType;
    private Long refundAmount;
    private Integer refundStatus;
    private Integer refundType;
    private String reason;
    private Date refundTime;
}
