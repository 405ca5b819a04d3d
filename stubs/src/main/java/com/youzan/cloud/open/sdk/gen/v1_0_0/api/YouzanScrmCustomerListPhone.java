// Replacement for the Youzan open SDK's YouzanScrmCustomerListPhone API ("youzan.scrm.customer.list.phone"), written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.api;

import com.youzan.cloud.open.sdk.api.AbstractAPI;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanScrmCustomerListPhoneParams;

public class YouzanScrmCustomerListPhone extends AbstractAPI<YouzanScrmCustomerListPhoneParams> {

    public YouzanScrmCustomerListPhone() {
        super("youzan.scrm.customer.list.phone");
    }
}
