/*
 * Carries the credentials, shop, time window and paging of an order query.
 */
package cn.mirevo.electricity.sal.order.dto.doudian;

import com.google.common.base.Preconditions;
import com.kuaike.common.sqlbuilder.dto.PageDto;

import java.util.Date;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 抖店订单查询请求
 */
@Data
public class DouOrderReq {
    private String appKey;
    private String appSecret;
    private Long shopId;
    /**
     * 非空且不为1：按创建时间查询，其他（含为空）：按更新时间查询
     */
    private Integer isUpdateTime;
    private Date startTime;
    private Date endTime;
    private PageDto pageDto;

    /**
     * Requires appKey, appSecret, shopId, and both page number and page size; startTime, endTime
     * and isUpdateTime are not checked, so a null time window passes.
     */
    public void validate() {
        Preconditions.checkArgument(StringUtils.isNotBlank(appKey), "appKey不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(appSecret), "appSecret不能为空");
        Preconditions.checkArgument(shopId != null, "店铺id不能为空");
        Preconditions.checkArgument(pageDto != null && pageDto.getPageNum() != null && pageDto.getPageSize() != null,
                "分页参数不能为空");
    }
}
