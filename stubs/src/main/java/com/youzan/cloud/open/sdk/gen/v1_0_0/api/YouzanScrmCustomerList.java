// Replacement for the Youzan open SDK's YouzanScrmCustomerList API ("youzan.scrm.customer.list"), written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.api;

import com.youzan.cloud.open.sdk.api.AbstractAPI;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanScrmCustomerListParams;

public class YouzanScrmCustomerList extends AbstractAPI<YouzanScrmCustomerListParams> {

    public YouzanScrmCustomerList() {
        super("youzan.scrm.customer.list");
    }
}
