// Replacement for the Youzan open SDK's TokenParameter, written from this project's callers:
// TokenParameter.code()...code(c).build() for an authorisation code, TokenParameter.refresh()...refreshToken(r).build() to renew.
package com.youzan.cloud.open.sdk.core.oauth.token;

import lombok.Builder;
import lombok.Getter;

@Getter
@Builder
public class TokenParameter {
    private final String clientId;
    private final String clientSecret;
    /** "authorization_code" or "refresh_token" */
    private final String authorizeType;
    private final String code;
    private final String refreshToken;

    public static TokenParameterBuilder code() {
        return new TokenParameterBuilder().authorizeType("authorization_code");
    }

    public static TokenParameterBuilder refresh() {
        return new TokenParameterBuilder().authorizeType("refresh_token");
    }
}
