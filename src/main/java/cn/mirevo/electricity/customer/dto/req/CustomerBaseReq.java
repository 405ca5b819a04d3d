/*
 * Holds the shop id and platform that the customer request types extend with their own lookup
 * fields.
 */
package cn.mirevo.electricity.customer.dto.req;

import java.io.Serializable;

import lombok.Data;

/**
 * 客户请求基础参数
 */
@Data
public class CustomerBaseReq implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * <pre>
     *  店铺id
     * </pre>
     */
    private String shopId;

    /**
     * <pre>
     *  平台
     * </pre>
     */
    private Integer platform;
}
