// Replacement for the Youzan open SDK's YouzanTradesSoldGet API ("youzan.trades.sold.get"), written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v4_0_2.api;

import com.youzan.cloud.open.sdk.api.AbstractAPI;
import com.youzan.cloud.open.sdk.gen.v4_0_2.model.YouzanTradesSoldGetParams;

public class YouzanTradesSoldGet extends AbstractAPI<YouzanTradesSoldGetParams> {

    public YouzanTradesSoldGet() {
        super("youzan.trades.sold.get");
    }
}
