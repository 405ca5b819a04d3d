/*
 * Binds an order's delivery fields to their snake_case JSON keys for fastjson, with
 * Lombok-generated accessors.
 */
package cn.mirevo.electricity.sal.order.dto.yz;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class DeliveryOrder {
    @JSONField(name = "express_state")
    private Integer expressState;

    /**
     * 快递服务类型
     */
    @JSONField(name = "express_type")
    private Integer expressType;
    @JSONField(name = "pk_id")
    private Integer pkId;

}
