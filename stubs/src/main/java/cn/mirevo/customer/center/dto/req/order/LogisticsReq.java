// Stand-in for the customer center's API type LogisticsReq, written from this project's callers.
package cn.mirevo.customer.center.dto.req.order;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 订单物流
 */
@Data
public class LogisticsReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long bizId;
    private String orderNo;
    private String deliveryId;
    private String company;
    private String companyName;
    private String trackingNo;
    /** 发货时间 */
    private Date skipTime;
}
