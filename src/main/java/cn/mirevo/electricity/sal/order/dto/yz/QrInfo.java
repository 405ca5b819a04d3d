/*
 * Binds the qr_id, qr_name and qr_pay_id JSON keys to string fields with Lombok accessors.
 */
package cn.mirevo.electricity.sal.order.dto.yz;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

@Data
public class QrInfo {
    @JSONField(name = "qr_id")
    private String qrId;
    @JSONField(name = "qr_name")
    private String qrName;
    @JSONField(name = "qr_pay_id")
    private String qrPayId;
}
