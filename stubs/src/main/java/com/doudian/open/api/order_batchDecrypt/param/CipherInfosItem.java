// Replacement for the Doudian open SDK's CipherInfosItem (auth id = order id, cipher text), written from this project's callers.
package com.doudian.open.api.order_batchDecrypt.param;

import lombok.Data;

@Data
public class CipherInfosItem {
    private String authId;
    private String cipherText;
}
