// Replacement for the Doudian open SDK's OrderSearchListRequest (POST {base}/order/searchList), written from this project's callers.
package com.doudian.open.api.order_searchList;

import com.doudian.open.api.order_searchList.param.OrderSearchListParam;
import com.doudian.open.core.BaseRequest;

public class OrderSearchListRequest extends BaseRequest<OrderSearchListParam, OrderSearchListResponse> {

    public OrderSearchListRequest() {
        super("/order/searchList", new OrderSearchListParam(), OrderSearchListResponse.class);
    }
}
