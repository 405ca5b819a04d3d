/*
 * Holds a Haitun order-list request. validate checks that the author, both times and both paging
 * numbers are present. putParamMap maps the fields to the API's parameter names, and getParamList
 * turns that same map into key=value strings for the signature, so the parameters sent and the
 * parameters signed share one set and one order.
 */
package cn.mirevo.electricity.sal.order.dto.ht;

import com.google.common.base.Preconditions;
import com.kuaike.common.sqlbuilder.dto.PageDto;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.Data;

import org.apache.commons.lang3.StringUtils;

/**
 * @Description 海豚订单列表请求，时间格式 yyyy-MM-dd HH:mm:ss
 */
@Data
public class HtOrderReq {
    private String authorId;
    private String startDate;
    private String endDate;
    private PageDto pageDto;

    public void validate() {
        Preconditions.checkArgument(StringUtils.isNotBlank(authorId), "作者id不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(startDate), "开始时间不能为空");
        Preconditions.checkArgument(StringUtils.isNotBlank(endDate), "结束时间不能为空");
        Preconditions.checkArgument(pageDto != null && pageDto.getPageNum() != null && pageDto.getPageSize() != null,
                "分页参数不能为空");
    }

    /**
     * 接口参数（不含签名），空值不传
     */
    public Map<String, Object> putParamMap() {
        // A LinkedHashMap keeps the insertion order author_id, start_date, end_date, page,
        // page_size, and getParamList passes that order on unchanged.
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("author_id", authorId);
        params.put("start_date", startDate);
        params.put("end_date", endDate);
        if (pageDto != null) {
            params.put("page", pageDto.getPageNum());
            params.put("page_size", pageDto.getPageSize());
        }
        // Null fields are dropped, so a request with pageDto set but no endDate yields four
        // entries; a blank but non-null string stays in.
        params.values().removeIf(Objects::isNull);
        return params;
    }

    /**
     * 参与签名的 key=value 列表
     */
    public List<String> getParamList() {
        return putParamMap().entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue())
                .collect(Collectors.toCollection(ArrayList::new));
    }
}
