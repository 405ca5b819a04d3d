// Replacement for the Youzan open SDK's YouzanCloudSecretDecryptBatchResult, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.model;

import com.youzan.cloud.open.sdk.api.APIResult;

import java.util.Map;

/** data: each source ciphertext mapped to its clear text */
public class YouzanCloudSecretDecryptBatchResult extends APIResult<Map<String, Object>> {
}
