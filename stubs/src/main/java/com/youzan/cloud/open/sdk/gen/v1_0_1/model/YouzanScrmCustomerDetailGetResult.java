// Replacement for the Youzan open SDK's YouzanScrmCustomerDetailGetResult, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_1.model;

import com.youzan.cloud.open.sdk.api.APIResult;

import lombok.Data;

public class YouzanScrmCustomerDetailGetResult extends APIResult<YouzanScrmCustomerDetailGetResult.YouzanScrmCustomerDetailGetResultData> {

    @Data
    public static class YouzanScrmCustomerDetailGetResultData {
        private String mobile;
        private String name;
        private String remark;
        private Short gender;
        private String weiXin;
        private String wxNickname;
        private String wxAvatar;
        private String provinceName;
        private String cityName;
        private String countyName;
    }
}
