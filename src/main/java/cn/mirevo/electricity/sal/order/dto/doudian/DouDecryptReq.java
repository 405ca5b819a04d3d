/*
 * Carries the app credentials, shop id and contents of a batch decrypt request.
 */
package cn.mirevo.electricity.sal.order.dto.doudian;

import com.google.common.base.Preconditions;

import java.util.List;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 抖店批量解密请求
 */
@Data
public class DouDecryptReq {
    private String appKey;
    private String appSecret;
    private Long shopId;
    private List<DouDecryptContent> contents;

    /**
     * Rejects a blank appKey or appSecret and a null shopId or contents; an empty contents list
     * passes.
     */
    public void validate() {
        Preconditions.checkArgument(StringUtils.isNotBlank(appKey), "appKey不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(appSecret), "appSecret不能为空");
        Preconditions.checkArgument(shopId != null, "店铺id不能为空");
        Preconditions.checkArgument(contents != null, "待解密内容不能为空");
    }
}
