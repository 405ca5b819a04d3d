// Replacement for the Youzan open SDK's YouzanScrmCustomerListResult, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.model;

import com.youzan.cloud.open.sdk.api.APIResult;

import java.util.List;

import lombok.Data;

public class YouzanScrmCustomerListResult extends APIResult<YouzanScrmCustomerListResult.YouzanScrmCustomerListResultData> {

    @Data
    public static class YouzanScrmCustomerListResultData {
        private Long total;
        private Integer pageNo;
        private List<YouzanScrmCustomerListResultRecordlist> recordList;
    }

    @Data
    public static class YouzanScrmCustomerListResultRecordlist {
        private String yzOpenId;
        private String showName;
        private String mobile;
        private Integer gender;
    }
}
