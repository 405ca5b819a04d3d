package cn.mirevo.electricity.customer.dto.req;

import java.util.List;

import lombok.Data;

/**
 * 客户批量查询请求（手机号或yzOpenId）
 */
@Data
public class CustomerQueryListReq extends CustomerBaseReq {

    /**
     * <pre>
     *  手机号或有赞openId列表
     * </pre>
     */
    private List<String> ids;
}
