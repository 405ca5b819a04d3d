// Replacement for the Youzan open SDK's YouzanScrmCustomerGetParams, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v3_1_0.model;

import lombok.Data;

@Data
public class YouzanScrmCustomerGetParams {
    private YouzanScrmCustomerGetParamsAccount account;

    @Data
    public static class YouzanScrmCustomerGetParamsAccount {
        private String accountId;
        /** 1 Youzan user id, 2 WeChat union id, 3 WeChat open id */
        private Integer accountType;
    }
}
