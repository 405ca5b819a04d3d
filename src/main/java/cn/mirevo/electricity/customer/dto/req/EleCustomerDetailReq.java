/*
 * Asks for one customer's detail by account id and account type, on top of the inherited shop and
 * platform.
 */
package cn.mirevo.electricity.customer.dto.req;

import com.google.common.base.Preconditions;

import java.util.Objects;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * 客户详情请求
 */
@Data
public class EleCustomerDetailReq extends CustomerBaseReq {

    /**
     * <pre>
     *  账户id，accountType为1时是有赞userId
     * </pre>
     */
    private String accountId;

    /**
     * <pre>
     *  账户类型：0有赞会员卡号 1有赞会员id 2微信union_id 3微信open_id
     * </pre>
     */
    private Integer accountType;

    /**
     * Throws IllegalArgumentException with the given message when accountId is null, empty or
     * whitespace, or when accountType is null; the type's value itself is not range-checked.
     */
    public void validate() {
        Preconditions.checkArgument(StringUtils.isNotBlank(accountId), "账户id不能为空");
        Preconditions.checkArgument(Objects.nonNull(accountType), "账户类型不能为空");
    }
}
