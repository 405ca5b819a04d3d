// Replacement for the Youzan open SDK's YouzanCloudSecretDecryptBatch API ("youzan.cloud.secret.decrypt.batch"), written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.api;

import com.youzan.cloud.open.sdk.api.AbstractAPI;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanCloudSecretDecryptBatchParams;

public class YouzanCloudSecretDecryptBatch extends AbstractAPI<YouzanCloudSecretDecryptBatchParams> {

    public YouzanCloudSecretDecryptBatch() {
        super("youzan.cloud.secret.decrypt.batch");
    }
}
