// Stand-in for the customer center's enum PlatformEnum (e-commerce platforms), written from this project's callers.
package cn.mirevo.customer.center.enums.electricity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum PlatformEnum {
    YOU_ZAN(1),
    DOU_DIAN(2),
    HAI_TUN(3);

    private final int value;

    /** 未知平台返回null */
    public static PlatformEnum get(Integer value) {
        for (PlatformEnum e : values()) {
            if (value != null && e.value == value) {
                return e;
            }
        }
        return null;
    }
}
