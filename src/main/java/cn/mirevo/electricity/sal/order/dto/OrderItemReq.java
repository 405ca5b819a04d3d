/*
 * Parameters for an order item query: the business id and platform are required, while paging,
 * sort field, Elasticsearch sort order and the decoded-customer flag are optional.
 */
package cn.mirevo.electricity.sal.order.dto;

import cn.mirevo.customer.center.enums.electricity.PlatformEnum;

import com.google.common.base.Preconditions;

import java.io.Serializable;

import lombok.Getter;
import lombok.Setter;

import org.elasticsearch.search.sort.SortOrder;

@Getter
@Setter
public class OrderItemReq implements Serializable{


    /**
     * A fixed serialVersionUID keeps serialized instances compatible while it stays unchanged.
     */
    private static final long serialVersionUID = 7645314230974924860L;
    private Long bizId;
    private Integer from;
    private Integer batchSize;
    private Boolean decodedCustomer;
    private PlatformEnum platformEnum;
    private String sortField;
    private SortOrder sortOrder;

    /**
     * Guava throws IllegalArgumentException when bizId or platformEnum is null; from, batchSize
     * and the sort fields are not checked and may still be null.
     */
    public void queryCheck(){
        Preconditions.checkArgument(bizId != null, "biz is null");
        Preconditions.checkArgument(platformEnum != null, "platformEnum is null");

    }
}
