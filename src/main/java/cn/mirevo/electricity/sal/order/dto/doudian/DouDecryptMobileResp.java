/*
 * Carries one decryption result: the auth id and ciphertext, the plaintext, and a virtual-number
 * flag.
 */
package cn.mirevo.electricity.sal.order.dto.doudian;

import lombok.Data;

/**
 * @Description 加密信息解密结果
 */
@Data
public class DouDecryptMobileResp {
    private String authId;
    private String cipherText;
    private String decryptContent;
    private Boolean isVirtualTel;
}
