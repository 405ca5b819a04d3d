/*
 * Wraps the trade array nested under trades in the order response.
 */
package cn.mirevo.electricity.dto;

import java.util.List;

import lombok.Data;

@Data
public class TbFullTradeList {

    private List<TbFullTradeInfo> trade;

}
