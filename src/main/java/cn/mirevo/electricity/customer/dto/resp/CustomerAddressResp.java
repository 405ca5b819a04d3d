/*
 * Holds a customer's contact address, split into region parts, a detail line and an area code.
 */
package cn.mirevo.electricity.customer.dto.resp;

import java.io.Serializable;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * 客户联系地址
 */
@Data
public class CustomerAddressResp implements Serializable {
    private static final long serialVersionUID = 1L;

    private String province;

    private String city;

    private String county;

    /**
     * 详细地址
     */
    private String address;

    /**
     * 地区编码
     */
    private Integer areaCode;

    /**
     * 拼接省市区及详细地址
     */
    public String transAddress() {
        // Null parts become empty strings and the pieces join with no separator; for example,
        // province A, a null city, county B and address C give ABC.
        return StringUtils.defaultString(province) + StringUtils.defaultString(city)
            + StringUtils.defaultString(county) + StringUtils.defaultString(address);
    }
}
