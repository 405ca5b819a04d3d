/*
 * Carries the store name and trade id for a single Taobao trade detail request, and validate()
 * rejects a blank name or missing id.
 */
package cn.mirevo.electricity.dto;

import com.google.common.base.Preconditions;

import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 单个淘宝交易详情请求
 */
@Data
public class TbFullDetailGetReq {

    private String tbName;

    private Long tid;

    /**
     * 校验请求参数
     */
    public void validate() {
        // Blank covers null, empty and whitespace-only names; a failing check throws
        // IllegalArgumentException with this message.
        Preconditions.checkArgument(StringUtils.isNotBlank(tbName), "tbName is null or empty");
        Preconditions.checkArgument(Objects.nonNull(tid), "tid is null");
    }
}
