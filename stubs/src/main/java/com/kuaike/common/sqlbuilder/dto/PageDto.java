// Stand-in for the kuaike common library's PageDto, written from this project's callers.
package com.kuaike.common.sqlbuilder.dto;

import java.io.Serializable;

import lombok.Data;

@Data
public class PageDto implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer pageNum;
    private Integer pageSize;
    private Integer count;
}
