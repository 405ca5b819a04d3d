// Replacement for the Youzan open SDK's YouzanScrmCustomerListYzopenidResult, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.model;

import com.youzan.cloud.open.sdk.api.APIResult;

import java.util.List;

import lombok.Data;

public class YouzanScrmCustomerListYzopenidResult extends APIResult<List<YouzanScrmCustomerListYzopenidResult.YouzanScrmCustomerListYzopenidResultData>> {

    @Data
    public static class YouzanScrmCustomerListYzopenidResultData {
        private String yzOpenId;
        private YouzanScrmCustomerListYzopenidResultLabelinfo labelInfo;
        private YouzanScrmCustomerListYzopenidResultSocialinfo socialInfo;
    }

    @Data
    public static class YouzanScrmCustomerListYzopenidResultLabelinfo {
        private String remark;
    }

    @Data
    public static class YouzanScrmCustomerListYzopenidResultSocialinfo {
        private String mobile;
        private String weixin;
        private String wxNickname;
    }
}
