// Stand-in for the customer center's API type OrderRecordReq, written from this project's callers.
package cn.mirevo.customer.center.dto.req.order;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 订单支付记录，金额单位分
 */
@Data
public class OrderRecordReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long bizId;
    private String orderNo;
    private Integer platformType;
    private String source;
    private Integer channelType;
    /** 用户交易号 */
    private String payNo;
    /** 平台交易号 */
    private String transaction;
    private Long payAmount;
    private Long postAmount;
    private Date payTime;
}
