/*
 * Pairs one ciphertext, source, with its decrypted text, data.
 */
package cn.mirevo.electricity.sal.order.dto;

import lombok.Data;

/**
 * @Description 解密结果：密文及其明文
 */
@Data
public class DecryptResDto {
    private String source;
    private String data;
}
