// Replacement for the Doudian open SDK's OrderSearchListResponse, written from this project's callers.
package com.doudian.open.api.order_searchList;

import com.doudian.open.api.order_searchList.data.OrderSearchListData;
import com.doudian.open.core.BaseResponse;

public class OrderSearchListResponse extends BaseResponse<OrderSearchListData> {
}
