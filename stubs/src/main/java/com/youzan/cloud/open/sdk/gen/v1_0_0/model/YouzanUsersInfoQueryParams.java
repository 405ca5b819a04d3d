// Replacement for the Youzan open SDK's YouzanUsersInfoQueryParams, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v1_0_0.model;

import java.util.List;

import lombok.Data;

@Data
public class YouzanUsersInfoQueryParams {
    private String yzOpenId;
    private String mobile;
    private String weixinUnionId;
    private Integer openIdType;
    private String weixinOpenId;
    private List<Integer> resultTypeList;
}
