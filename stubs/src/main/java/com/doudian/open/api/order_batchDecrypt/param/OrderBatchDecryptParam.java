// Replacement for the Doudian open SDK's OrderBatchDecryptParam, written from this project's callers.
package com.doudian.open.api.order_batchDecrypt.param;

import java.util.List;

import lombok.Data;

@Data
public class OrderBatchDecryptParam {
    private List<CipherInfosItem> cipherInfos;
}
