package cn.mirevo.electricity.customer.dto.req;

import lombok.Data;

/**
 * 客户基础信息请求
 */
@Data
public class CustomerReq extends CustomerBaseReq {

    /**
     * <pre>
     *  有赞账号id
     * </pre>
     */
    private String yzOpenId;
}
