/*
 * Wraps an order's promotion detail list, which stays null unless set.
 */
package cn.mirevo.electricity.dto;

import java.util.List;

import lombok.Data;

@Data
public class TbSimpleOrderPromotionDetail {

    private List<TbSimpleOrderPromotionDetailDto> promotion_detail;

}
