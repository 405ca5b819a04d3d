// Replacement for the Youzan open SDK's YouzanShopBasicGet API ("youzan.shop.basic.get"), written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v3_0_0.api;

import com.youzan.cloud.open.sdk.api.AbstractAPI;
import com.youzan.cloud.open.sdk.gen.v3_0_0.model.YouzanShopGetParams;

public class YouzanShopBasicGet extends AbstractAPI<YouzanShopGetParams> {

    public YouzanShopBasicGet() {
        super("youzan.shop.basic.get");
    }
}
