/*
 * Encrypts and decrypts strings with AES in CBC mode, deriving both key and IV from one key string
 * and carrying the ciphertext as Base64.
 */
package cn.mirevo.electricity.common.utils;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AES/CBC/PKCS5Padding，密钥与向量取key的前16字节（不足补0），密文为Base64
 */
public final class AESUtil {

    private static final Logger log = LoggerFactory.getLogger(AESUtil.class);

    private AESUtil() {
    }

    /**
     * 加密隐私信息
     */
    public static String AESEncrypt(String plain, String key) throws Exception {
        // Null plaintext comes back as null instead of failing in getBytes.
        if (plain == null) {
            return null;
        }
        byte[] encrypted = cipher(Cipher.ENCRYPT_MODE, key).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /**
     * 解密有赞应用市场消息，密钥为应用的clientSecret；失败返回null
     */
    public static String decryptYzMsg(String msg, String clientSecret) {
        try {
            // Surrounding whitespace is trimmed before Base64 decoding; any decoding, key or
            // padding error is logged and turns into a null result.
            byte[] plain = cipher(Cipher.DECRYPT_MODE, clientSecret).doFinal(Base64.getDecoder().decode(msg.trim()));
            return new String(plain, StandardCharsets.UTF_8);
        } catch (Exception e) {
            log.error("decryptYzMsg failed", e);
            return null;
        }
    }

    private static Cipher cipher(int mode, String key) throws Exception {
        // A 10-byte UTF-8 key gets six zero bytes appended and a 20-byte one loses its last four,
        // so AES-128 is always used.
        byte[] keyBytes = Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 16);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The same bytes serve as the IV, so decryption needs only the key string.
        cipher.init(mode, new SecretKeySpec(keyBytes, "AES"), new IvParameterSpec(keyBytes));
        return cipher;
    }
}
