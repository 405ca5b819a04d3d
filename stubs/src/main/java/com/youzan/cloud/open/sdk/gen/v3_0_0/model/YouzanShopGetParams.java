// Replacement for the Youzan open SDK's YouzanShopGetParams, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v3_0_0.model;

public class YouzanShopGetParams {
}
