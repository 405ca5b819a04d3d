// Replacement for the Doudian open SDK's response envelope (code 10000 = ok), written from this project's callers.
package com.doudian.open.core;

import lombok.Data;

@Data
public class BaseResponse<D> {
    private Long code;
    private String msg;
    private String subCode;
    private String subMsg;
    private D data;
}
