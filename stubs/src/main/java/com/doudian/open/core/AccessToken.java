// Replacement for the Doudian open SDK's AccessToken (a shop's token for API calls), written from this project's callers.
package com.doudian.open.core;

import lombok.Data;

@Data
public class AccessToken {
    private String accessToken;
}
