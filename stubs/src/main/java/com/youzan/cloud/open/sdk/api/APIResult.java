// Shared envelope of the Youzan SDK replacement's result classes (not the maker's code): success, code (200 = ok), message, data.
package com.youzan.cloud.open.sdk.api;

import lombok.Data;

@Data
public class APIResult<D> {
    private Boolean success;
    private Integer code;
    private String message;
    private D data;
}
