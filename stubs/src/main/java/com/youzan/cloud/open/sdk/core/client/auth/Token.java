// Replacement for the Youzan open SDK's Token, written from this project's callers: a shop's access token.
package com.youzan.cloud.open.sdk.core.client.auth;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class Token {
    private final String accessToken;
}
