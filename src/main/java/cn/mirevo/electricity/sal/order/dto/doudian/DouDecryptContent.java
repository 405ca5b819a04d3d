/*
 * Pairs a ciphertext with its auth id for decryption; Lombok supplies the accessors.
 */
package cn.mirevo.electricity.sal.order.dto.doudian;

import lombok.Data;

/**
 * @Description 待解密的密文
 */
@Data
public class DouDecryptContent {
    private String authId;
    private String cipherText;
}
