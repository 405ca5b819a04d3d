// Replacement for the Youzan open SDK's YouzanTradesSoldGetParams, written from this project's callers.
package com.youzan.cloud.open.sdk.gen.v4_0_2.model;

import java.util.Date;

import lombok.Data;

@Data
public class YouzanTradesSoldGetParams {
    private Date startCreated;
    private Date endCreated;
    private Integer pageNo;
    private Integer pageSize;
}
