/*
 * Holds an order's shipping address: region names as plain text and the detail line in
 * encryptDetail.
 */
package cn.mirevo.electricity.sal.order.dto.doudian;

import lombok.Data;

/**
 * @Description 订单收货地址
 */
@Data
public class DouOrderAddressResp {
    private String province;
    private String city;
    private String town;
    private String street;
    private String encryptDetail;
}
