// Replacement for the Youzan open SDK's YouzanScrmCustomerListPhoneResult, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.model;

import com.youzan.cloud.open.sdk.api.APIResult;

import java.util.List;

import lombok.Data;

public class YouzanScrmCustomerListPhoneResult extends APIResult<List<YouzanScrmCustomerListPhoneResult.YouzanScrmCustomerListPhoneResultData>> {

    @Data
    public static class YouzanScrmCustomerListPhoneResultData {
        private String yzOpenId;
        private YouzanScrmCustomerListPhoneResultLabelinfo labelInfo;
        private YouzanScrmCustomerListPhoneResultSocialinfo socialInfo;
    }

    @Data
    public static class YouzanScrmCustomerListPhoneResultLabelinfo {
        private String remark;
    }

    @Data
    public static class YouzanScrmCustomerListPhoneResultSocialinfo {
        private String mobile;
        private String weixin;
        private String wxNickname;
    }
}
