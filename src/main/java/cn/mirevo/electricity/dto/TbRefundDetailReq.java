/*
 * Request carrying a shop name and a refund id. Callers run validate before using it, and it
 * throws IllegalArgumentException on a blank name or a null id.
 */
package cn.mirevo.electricity.dto;

import com.google.common.base.Preconditions;

import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

@Data
public class TbRefundDetailReq {

    private String tbName;

    private Long refundId;

    public void validate() {
        // A blank name here means null, empty or whitespace-only.
        Preconditions.checkArgument(StringUtils.isNotBlank(tbName), "tbName is null or empty");
        Preconditions.checkArgument(Objects.nonNull(refundId), "refundId is null");
    }
}
