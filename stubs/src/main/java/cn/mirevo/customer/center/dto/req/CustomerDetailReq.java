// Stand-in for the customer center's API type CustomerDetailReq, written from this project's callers.
package cn.mirevo.customer.center.dto.req;

import java.io.Serializable;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * 客户信息
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class CustomerDetailReq implements Serializable {
    private static final long serialVersionUID = 1L;

    private Long bizId;
    private Integer platformCode;
    private String name;
    private String mobile;
    private Integer gender;
    private String address;
    private String avatar;
    private String remark;
    private String unionId;
}
