/*
 * Holds one Youzan SecretClient for the whole process, created when the class loads and handed out
 * by a static getter.
 */
package cn.mirevo.electricity.common.client;

import com.youzan.cloud.open.security.SecretClient;

/**
 * 有赞加解密客户端
 */
public final class YouzanClient {

    private static final SecretClient SECRET_CLIENT = new SecretClient();

    private YouzanClient() {
    }

    public static SecretClient getSecretClient() {
        return SECRET_CLIENT;
    }
}
