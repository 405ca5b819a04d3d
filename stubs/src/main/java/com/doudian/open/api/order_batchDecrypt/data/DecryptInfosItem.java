// Replacement for the Doudian open SDK's DecryptInfosItem, written from this project's callers.
package com.doudian.open.api.order_batchDecrypt.data;

import lombok.Data;

@Data
public class DecryptInfosItem {
    private String authId;
    private String cipherText;
    private String decryptText;
    private Boolean isVirtualTel;
}
