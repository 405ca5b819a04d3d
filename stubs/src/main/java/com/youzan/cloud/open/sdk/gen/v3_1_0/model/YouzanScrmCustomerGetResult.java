// Replacement for the Youzan open SDK's YouzanScrmCustomerGetResult, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v3_1_0.model;

import com.youzan.cloud.open.sdk.api.APIResult;

import lombok.Data;

public class YouzanScrmCustomerGetResult extends APIResult<YouzanScrmCustomerGetResult.YouzanScrmCustomerGetResultData> {

    @Data
    public static class YouzanScrmCustomerGetResultData {
        private String mobile;
        private String name;
        private String remark;
        private Short gender;
        private String sourceChannel;
        private YouzanScrmCustomerGetResultContactaddress contactAddress;
    }

    @Data
    public static class YouzanScrmCustomerGetResultContactaddress {
        private String province;
        private String city;
        private String county;
        private String address;
        private Integer areaCode;
    }
}
