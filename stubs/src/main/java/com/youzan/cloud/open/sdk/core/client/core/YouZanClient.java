// Replacement for the Youzan open SDK's YouZanClient interface, written from this project's callers.
package com.youzan.cloud.open.sdk.core.client.core;

import com.youzan.cloud.open.sdk.api.AbstractAPI;
import com.youzan.cloud.open.sdk.common.exception.SDKException;
import com.youzan.cloud.open.sdk.core.client.auth.Token;
import com.youzan.cloud.open.sdk.core.oauth.model.OAuthToken;
import com.youzan.cloud.open.sdk.core.oauth.token.TokenParameter;

public interface YouZanClient {

    <T> T invoke(AbstractAPI<?> api, Token token, Class<T> resultClass) throws SDKException;

    OAuthToken getOAuthToken(TokenParameter parameter) throws SDKException;
}
