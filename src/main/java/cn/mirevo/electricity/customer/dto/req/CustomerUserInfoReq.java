/*
 * Holds the channel identifiers used to find one customer, plus which result types to return;
 * validate() requires at least one identifier.
 */
package cn.mirevo.electricity.customer.dto.req;

import com.google.common.base.Preconditions;

import java.util.List;
import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * 客户多渠道唯一id请求类
 */
@Data
public class CustomerUserInfoReq extends CustomerBaseReq {

    /**
     * <pre>
     *  用户id类型
     * </pre>
     */
    private Integer openIdType;

    /**
     * <pre>
     * 微信用户id
     * </pre>
     */
    private String wxOpenId;

    /**
     * <pre>
     * 用户电话
     * </pre>
     */
    private String mobile;

    /**
     * <pre>
     * 有赞用户id
     * </pre>
     */
    private String yzOpenId;

    /**
     * <pre>
     * 微信unionid
     * </pre>
     */
    private String wxUnionId;

    /**
     * 需要返回的result
     */
    private List<Integer> resultTypeList;

    /**
     * Throws IllegalArgumentException at the first rule that fails; openIdType alone never passes
     * the first check.
     */
    public void validate() {
        // Blank means null, empty or whitespace-only, so a mobile of "  " counts as absent.
        Preconditions.checkArgument(!StringUtils.isBlank(wxOpenId)
                || !StringUtils.isBlank(mobile)
                || !StringUtils.isBlank(yzOpenId)
                || !StringUtils.isBlank(wxUnionId),
            "ID类型必须传一种");
        // openIdType is required only with a wxOpenId; requests with just mobile, yzOpenId or
        // wxUnionId may omit it.
        if (StringUtils.isNotBlank(wxOpenId)) {
            Preconditions.checkArgument(Objects.nonNull(openIdType), "ID类型不能为空");
        }
    }
}
