// Stand-in for the kuaike common library's CommonErrorCode, written from this project's callers.
package com.kuaike.common.errorcode;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum CommonErrorCode {
    BUSINESS_ERROR(500, "业务异常"),
    NOT_LOGIN(401, "未登录");

    private final int code;
    private final String message;
}
