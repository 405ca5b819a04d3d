// Replacement for the Youzan open SDK's YouzanShopBasicGetResult, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v3_0_0.model;

import com.youzan.cloud.open.sdk.api.APIResult;

import lombok.Data;

public class YouzanShopBasicGetResult extends APIResult<YouzanShopBasicGetResult.YouzanShopBasicGetResultData> {

    @Data
    public static class YouzanShopBasicGetResultData {
        private String name;
        private String logo;
    }
}
