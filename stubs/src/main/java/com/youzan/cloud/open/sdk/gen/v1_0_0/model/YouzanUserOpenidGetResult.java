// Replacement for the Youzan open SDK's YouzanUserOpenidGetResult, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.model;

import com.youzan.cloud.open.sdk.api.APIResult;

import lombok.Data;

public class YouzanUserOpenidGetResult extends APIResult<YouzanUserOpenidGetResult.YouzanUserOpenidGetResultData> {

    @Data
    public static class YouzanUserOpenidGetResultData {
        private Long userId;
        private String yzOpenId;
    }
}
