// Replacement for the Youzan open SDK's OAuthToken, written from this project's callers (YZServiceImpl, token service).
package com.youzan.cloud.open.sdk.core.oauth.model;

import lombok.Data;

@Data
public class OAuthToken {
    private String accessToken;
    private String refreshToken;
    /** epoch millis when the access token expires */
    private long expires;
    /** the authorising shop's id (kdt_id) */
    private String authorityId;
    private String scope;
}
