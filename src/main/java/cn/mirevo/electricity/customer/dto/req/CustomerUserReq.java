package cn.mirevo.electricity.customer.dto.req;

import lombok.Data;

/**
 * 有赞用户请求
 */
@Data
public class CustomerUserReq extends CustomerBaseReq {

    /**
     * <pre>
     *  有赞用户id
     * </pre>
     */
    private Long userId;
}
