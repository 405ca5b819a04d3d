// Replacement for the Youzan open SDK's YouzanScrmCustomerDetailGetParams, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_1.model;

import lombok.Data;

@Data
public class YouzanScrmCustomerDetailGetParams {
    private String fields;
    private String yzOpenId;
}
