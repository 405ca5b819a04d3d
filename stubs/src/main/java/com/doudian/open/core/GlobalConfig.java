// Replacement for the Doudian open SDK's GlobalConfig (app key and secret used by later calls), written from this project's callers.
package com.doudian.open.core;

public final class GlobalConfig {

    private static volatile String appKey;
    private static volatile String appSecret;

    private GlobalConfig() {
    }

    public static void initAppKey(String key) {
        appKey = key;
    }

    public static void initAppSecret(String secret) {
        appSecret = secret;
    }

    static String getAppKey() {
        return appKey;
    }

    static String getAppSecret() {
        return appSecret;
    }
}
