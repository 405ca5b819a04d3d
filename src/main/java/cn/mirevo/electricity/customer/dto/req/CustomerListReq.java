/*
 * Carries a customer list query: the base request fields plus a mobile-presence filter and paging
 * parameters.
 */
package cn.mirevo.electricity.customer.dto.req;

import com.kuaike.common.sqlbuilder.dto.PageDto;

import lombok.Data;

@Data
public class CustomerListReq extends CustomerBaseReq {

    /**
     * <pre>
     *  用户是否有手机号
     * </pre>
     */
    private Integer hasMobile;

    /**
     * <pre>
     *  分页参数
     * </pre>
     */
    private PageDto pageDto;
}
