// Replacement for the Youzan open SDK's YouzanUsersInfoQueryResult, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.model;

import com.youzan.cloud.open.sdk.api.APIResult;

import java.util.List;

import lombok.Data;

public class YouzanUsersInfoQueryResult extends APIResult<YouzanUsersInfoQueryResult.YouzanUsersInfoQueryResultData> {

    @Data
    public static class YouzanUsersInfoQueryResultData {
        private List<YouzanUsersInfoQueryResultUserlist> userList;
    }

    @Data
    public static class YouzanUsersInfoQueryResultUserlist {
        private YouzanUsersInfoQueryResultPrimitiveinfo primitiveInfo;
        private YouzanUsersInfoQueryResultMobileinfo mobileInfo;
        private YouzanUsersInfoQueryResultWechatinfo wechatInfo;
        private YouzanUsersInfoQueryResultPlatforminfo platformInfo;
    }

    @Data
    public static class YouzanUsersInfoQueryResultPrimitiveinfo {
        private String yzOpenId;
        private String nickName;
        private Integer gender;
        private String country;
        private String province;
        private String city;
    }

    @Data
    public static class YouzanUsersInfoQueryResultMobileinfo {
        private String mobile;
    }

    @Data
    public static class YouzanUsersInfoQueryResultWechatinfo {
        private String unionId;
    }

    @Data
    public static class YouzanUsersInfoQueryResultPlatforminfo {
        private String weixinOpenId;
    }
}
