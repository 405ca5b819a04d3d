// Replacement for the Youzan open SDK's YouzanUserOpenidGetParams, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.model;

import lombok.Data;

@Data
public class YouzanUserOpenidGetParams {
    private Long userId;
}
