// Replacement for the Doudian open SDK's SkuOrderListItem (one product line; amounts in fen), written from this project's callers.
package com.doudian.open.api.order_searchList.data;

import lombok.Data;

@Data
public class SkuOrderListItem {
    private String orderId;
    private Long productId;
    private String productName;
    private String productPic;
    private Long skuId;
    private Long itemNum;
    private Long originAmount;
    private Long sumAmount;
    private Long payAmount;
}
