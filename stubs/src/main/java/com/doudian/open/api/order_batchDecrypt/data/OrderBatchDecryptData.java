// Replacement for the Doudian open SDK's OrderBatchDecryptData, written from this project's callers.
package com.doudian.open.api.order_batchDecrypt.data;

import java.util.List;

import lombok.Data;

@Data
public class OrderBatchDecryptData {
    private List<DecryptInfosItem> decryptInfos;
}
