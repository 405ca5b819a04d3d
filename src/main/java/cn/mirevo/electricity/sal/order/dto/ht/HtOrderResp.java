/*
 * Haitun order-list response: a status code, a message and the list of order results.
 */
package cn.mirevo.electricity.sal.order.dto.ht;

import java.util.List;

import lombok.Data;

/**
 * @Description 海豚订单列表返回，code 为 0 表示成功
 */
@Data
public class HtOrderResp {
    private Integer code;
    private String msg;
    private List<HtOrderResult> result;
}
