// Stand-in for the kuaike scrm library's LoginUtils: the signed-in merchant is the "bizId" Dubbo attachment.
package com.kuaike.scrm.common.utils;

import com.alibaba.dubbo.rpc.RpcContext;
import com.kuaike.common.errorcode.CommonErrorCode;
import com.kuaike.common.exception.BusinessException;
import com.kuaike.scrm.common.dto.CurrentUserInfo;

import org.apache.commons.lang3.StringUtils;

public final class LoginUtils {

    private LoginUtils() {
    }

    public static CurrentUserInfo getCurrentUser() {
        String bizId = RpcContext.getContext().getAttachment("bizId");
        if (StringUtils.isBlank(bizId)) {
            throw new BusinessException(CommonErrorCode.NOT_LOGIN, "未登录");
        }
        try {
            return new CurrentUserInfo(Long.valueOf(bizId.trim()));
        } catch (NumberFormatException e) {
            throw new BusinessException(CommonErrorCode.NOT_LOGIN, "未登录: bizId不合法");
        }
    }
}
