// Replacement for the Youzan open SDK's YouzanScrmCustomerGet API ("youzan.scrm.customer.get"), written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v3_1_0.api;

import com.youzan.cloud.open.sdk.api.AbstractAPI;
import com.youzan.cloud.open.sdk.gen.v3_1_0.model.YouzanScrmCustomerGetParams;

public class YouzanScrmCustomerGet extends AbstractAPI<YouzanScrmCustomerGetParams> {

    public YouzanScrmCustomerGet() {
        super("youzan.scrm.customer.get");
    }
}
