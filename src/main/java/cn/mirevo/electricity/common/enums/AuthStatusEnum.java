/*
 * Maps each shop authorization state to the integer stored for it, from 0 to 2.
 */
package cn.mirevo.electricity.common.enums;

/**
 * 店铺授权状态
 */
public enum AuthStatusEnum {
    APPLYING_AUTH(0),
    AUTHED(1),
    CANCELED_AUTH(2);

    private final int value;

    AuthStatusEnum(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
