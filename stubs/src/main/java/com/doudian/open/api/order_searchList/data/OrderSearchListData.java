// Replacement for the Doudian open SDK's OrderSearchListData, written from this project's callers.
package com.doudian.open.api.order_searchList.data;

import java.util.List;

import lombok.Data;

@Data
public class OrderSearchListData {
    private List<ShopOrderListItem> shopOrderList;
    private Long total;
    private Long page;
}
