// Stand-in for the customer center's API type AddressReq, written from this project's callers.
package cn.mirevo.customer.center.dto.req.order;

import java.io.Serializable;

import lombok.Data;

/**
 * 订单收货地址（明文与加密两套）
 */
@Data
public class AddressReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private String deliveryAddress;
    private String receiveName;
    private String receiveTel;
    private String encodeDeliveryAddress;
    private String encodeReceiveName;
    private String encodeReceiveTel;
}
