// Replacement for the Doudian open SDK's OrderSearchListParam (times in epoch seconds, page from 0), written from this project's callers.
package com.doudian.open.api.order_searchList.param;

import lombok.Data;

@Data
public class OrderSearchListParam {
    private Long page;
    private Long size;
    private String orderBy;
    private Boolean orderAsc;
    private Long createTimeStart;
    private Long createTimeEnd;
    private Long updateTimeStart;
    private Long updateTimeEnd;
}
