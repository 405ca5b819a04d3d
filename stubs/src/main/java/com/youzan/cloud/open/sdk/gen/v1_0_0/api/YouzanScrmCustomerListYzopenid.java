// Replacement for the Youzan open SDK's YouzanScrmCustomerListYzopenid API ("youzan.scrm.customer.list.yzopenid"), written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.api;

import com.youzan.cloud.open.sdk.api.AbstractAPI;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanScrmCustomerListYzopenidParams;

public class YouzanScrmCustomerListYzopenid extends AbstractAPI<YouzanScrmCustomerListYzopenidParams> {

    public YouzanScrmCustomerListYzopenid() {
        super("youzan.scrm.customer.list.yzopenid");
    }
}
