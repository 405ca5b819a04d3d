// Replacement for the Doudian open SDK's OrderBatchDecryptResponse, written from this project's callers.
package com.doudian.open.api.order_batchDecrypt;

import com.doudian.open.api.order_batchDecrypt.data.OrderBatchDecryptData;
import com.doudian.open.core.BaseResponse;

public class OrderBatchDecryptResponse extends BaseResponse<OrderBatchDecryptData> {
}
