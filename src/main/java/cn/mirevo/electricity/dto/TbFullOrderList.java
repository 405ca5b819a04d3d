/*
 * Wraps a list of TbFullOrderInfo entries in a single order field.
 */
package cn.mirevo.electricity.dto;

import java.util.List;

import lombok.Data;

@Data
public class TbFullOrderList {

    private List<TbFullOrderInfo> order;

}
