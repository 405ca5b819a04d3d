// Stand-in for the customer center's API type OrderReq, written from this project's callers.
package cn.mirevo.customer.center.dto.req.order;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import lombok.Data;

/**
 * 订单，金额单位分
 */
@Data
public class OrderReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long bizId;
    private String orderNo;
    private Integer platformType;
    private String source;
    private String shopName;
    private Integer type;
    private Integer status;
    private Integer payType;
    private Long paidAmount;
    private Long orderAmount;
    private String deliveryAddress;
    private String remark;
    private Date createTime;
    private Date payTime;
    private Date updateTime;
    private List<OrderSkuListReq> orderSkuListReqs;
}
