// Replacement for the Doudian open SDK's LogisticsInfoItem (one shipment; ship time in epoch seconds), written from this project's callers.
package com.doudian.open.api.order_searchList.data;

import lombok.Data;

@Data
public class LogisticsInfoItem {
    private String company;
    private String companyName;
    private String deliveryId;
    private String trackingNo;
    private Long shipTime;
}
