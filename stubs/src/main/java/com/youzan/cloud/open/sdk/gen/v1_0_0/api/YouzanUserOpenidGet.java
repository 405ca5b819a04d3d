// Replacement for the Youzan open SDK's YouzanUserOpenidGet API ("youzan.user.openid.get"), written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.api;

import com.youzan.cloud.open.sdk.api.AbstractAPI;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanUserOpenidGetParams;

public class YouzanUserOpenidGet extends AbstractAPI<YouzanUserOpenidGetParams> {

    public YouzanUserOpenidGet() {
        super("youzan.user.openid.get");
    }
}
