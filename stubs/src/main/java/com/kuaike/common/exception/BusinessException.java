// Stand-in for the kuaike common library's BusinessException, written from this project's callers.
package com.kuaike.common.exception;

import com.kuaike.common.errorcode.CommonErrorCode;

import lombok.Getter;

@Getter
public class BusinessException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final CommonErrorCode errorCode;

    public BusinessException(CommonErrorCode errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public BusinessException(CommonErrorCode errorCode) {
        this(errorCode, errorCode == null ? null : errorCode.getMessage());
    }
}
