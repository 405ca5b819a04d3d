/*
 * Holds shop query filters in a Lombok @Data bean; boxed fields let each filter be null.
 */
package cn.mirevo.electricity.dto;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

@Data
public class QueryShopDto implements Serializable {

    private Integer platform;

    private Integer businessType;

    private Integer authStatus;

    private Integer subscribeStatus;

    private List<String> shopIds;
}
