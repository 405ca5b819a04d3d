// Replacement for the Youzan open SDK's YouzanScrmCustomerListPhoneParams, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.model;

import java.util.List;

import lombok.Data;

@Data
public class YouzanScrmCustomerListPhoneParams {
    private List<String> phones;
}
