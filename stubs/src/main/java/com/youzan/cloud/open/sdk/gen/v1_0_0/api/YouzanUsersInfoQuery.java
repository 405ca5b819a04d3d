// Replacement for the Youzan open SDK's YouzanUsersInfoQuery API ("youzan.users.info.query"), written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.api;

import com.youzan.cloud.open.sdk.api.AbstractAPI;
import com.youzan.cloud.open.sdk.gen.v1_0_0.model.YouzanUsersInfoQueryParams;

public class YouzanUsersInfoQuery extends AbstractAPI<YouzanUsersInfoQueryParams> {

    public YouzanUsersInfoQuery() {
        super("youzan.users.info.query");
    }
}
