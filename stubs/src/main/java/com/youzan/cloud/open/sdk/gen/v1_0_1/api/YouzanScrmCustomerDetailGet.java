// Replacement for the Youzan open SDK's YouzanScrmCustomerDetailGet API ("youzan.scrm.customer.detail.get"), written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_1.api;

import com.youzan.cloud.open.sdk.api.AbstractAPI;
import com.youzan.cloud.open.sdk.gen.v1_0_1.model.YouzanScrmCustomerDetailGetParams;

public class YouzanScrmCustomerDetailGet extends AbstractAPI<YouzanScrmCustomerDetailGetParams> {

    public YouzanScrmCustomerDetailGet() {
        super("youzan.scrm.customer.detail.get");
    }
}
