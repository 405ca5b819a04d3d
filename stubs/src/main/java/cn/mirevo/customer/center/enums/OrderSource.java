// Stand-in for the customer center's enum OrderSource (order source codes), written from this project's callers.
package cn.mirevo.customer.center.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum OrderSource {
    ELECTRIC_ORDER("electric"),
    YZ_WX_ORDER("yz_wx"),
    YZ_3RD_ORDER("yz_merchant_3rd"),
    YZ_BUYER_ORDER("yz_buyer_v"),
    YZ_BROWSER_ORDER("yz_browser"),
    YZ_ALI_ORDER("yz_alipay"),
    YZ_QQ_ORDER("yz_qq"),
    YZ_WB_ORDER("yz_wb"),
    YZ_OTH_ORDER("yz_other"),
    DOU_ORDER("dou");

    private final String value;
}
