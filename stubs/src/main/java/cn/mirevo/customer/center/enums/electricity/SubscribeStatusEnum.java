// Stand-in for the customer center's enum SubscribeStatusEnum, written from this project's callers.
package cn.mirevo.customer.center.enums.electricity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum SubscribeStatusEnum {
    CANCELED_SUBSCRIBE(0),
    SUBSCRIBED(1);

    private final int value;
}
