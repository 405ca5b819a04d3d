// Replacement for the Doudian open SDK's OrderBatchDecryptRequest (POST {base}/order/batchDecrypt), written from this project's callers.
package com.doudian.open.api.order_batchDecrypt;

import com.doudian.open.api.order_batchDecrypt.param.OrderBatchDecryptParam;
import com.doudian.open.core.BaseRequest;

public class OrderBatchDecryptRequest extends BaseRequest<OrderBatchDecryptParam, OrderBatchDecryptResponse> {

    public OrderBatchDecryptRequest() {
        super("/order/batchDecrypt", new OrderBatchDecryptParam(), OrderBatchDecryptResponse.class);
    }
}
