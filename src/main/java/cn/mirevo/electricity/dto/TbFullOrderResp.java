/*
 * Maps a paged Taobao trade list response from JSON through Jackson, where @JsonAlias lets
 * snake_case keys such as has_next fill the camelCase fields.
 */
package cn.mirevo.electricity.dto;

import com.fasterxml.jackson.annotation.JsonAlias;

import lombok.Data;

@Data
public class TbFullOrderResp {

    /**
     * The list sits one level deeper, inside TbFullTradeList, matching the nested JSON shape.
     */
    private TbFullTradeList     trades;
    @JsonAlias("request_id")
    private String              requestId;
    @JsonAlias("total_results")
    private Integer             totalResults;
    @JsonAlias("has_next")
    private Boolean             hasNext;

    /**
     * Lombok generates no setter where one is written out, so these three stand in for the
     * generated ones.
     */
    @JsonAlias("request_id")
    public void setRequestId(final String requestId) {
        this.requestId = requestId;
    }

    @JsonAlias("total_results")
    public void setTotalResults(final Integer totalResults) {
        this.totalResults = totalResults;
    }

    @JsonAlias("has_next")
    public void setHasNext(final Boolean hasNext) {
        this.hasNext = hasNext;
    }


}
