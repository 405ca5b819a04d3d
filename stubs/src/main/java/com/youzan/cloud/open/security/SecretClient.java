// Replacement for the Youzan security SDK's SecretClient, written from this project's callers (YZOrderServiceImpl):
// recognises and decrypts the platform stand-in's ciphertext (standin.StandInCipher).
package com.youzan.cloud.open.security;

import com.youzan.cloud.open.security.exception.DataSecurityException;
import standin.StandInCipher;

public class SecretClient {

    public boolean isEncrypt(String text) {
        return StandInCipher.isEncrypted(text);
    }

    public String decrypt(Long shopId, String cipher) throws DataSecurityException {
        String plain = shopId == null ? null : StandInCipher.decrypt(cipher);
        if (plain == null) {
            throw new DataSecurityException("cannot decrypt for shop " + shopId);
        }
        return plain;
    }
}
