// Stand-in for the customer center's API type OrderSubmitReq, written from this project's callers.
package cn.mirevo.customer.center.dto.req.order;

import cn.mirevo.customer.center.dto.req.CustomerDetailReq;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 向客户中心提交的订单数据
 */
@Data
public class OrderSubmitReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long bizId;
    private Integer platformCode;
    private CustomerDetailReq customerDetailReq;
    /** 线索（买家）信息 */
    private CustomerDetailReq leadsReq;
    private AddressReq addressReq;
    private List<OrderReq> orderReqs;
    private List<OrderRecordReq> orderRecordReqs;
    private List<LogisticsReq> logisticsReqs;
    private List<SetOrderRefundInfoReq> orderRefundInfoReqs;
}
