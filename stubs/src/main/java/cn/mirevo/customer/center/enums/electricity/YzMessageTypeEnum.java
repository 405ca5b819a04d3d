// Stand-in for the customer center's enum YzMessageTypeEnum (Youzan push types this project handles), written from this project's callers.
package cn.mirevo.customer.center.enums.electricity;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum YzMessageTypeEnum {
    /** 应用市场：订购、授权 */
    APP_SUBSCRIBE("APP_SUBSCRIBE", 0),
    APP_AUTH("APP_AUTH", 0),
    /** 授权变更 */
    CLOUD_AUTH_CHANGE_MSG("CLOUD_AUTH_CHANGE_MSG", 0),
    /** 客户创建/更新 */
    SCRM_CUSTOMER_EVENT("SCRM_CUSTOMER_EVENT", 1),
    /** 客户授权手机号 */
    OPEN_PUSH_SCRM_CUSTOMER_AUTH_MOBILE("OPEN_PUSH_SCRM_CUSTOMER_AUTH_MOBILE", 1),
    /** 会员手机号变更 */
    OPEN_PUSH_SCRM_MEMBER_MOBILE_CHANGE("OPEN_PUSH_SCRM_MEMBER_MOBILE_CHANGE", 1),
    /** 企微客户关系新增 */
    YZ_CLOUD_CUSTOMERRELADD("YZ_CLOUD_CUSTOMERRELADD", 1);

    private final String type;
    /** 是否计费消息 0否 1是 */
    private final Integer charge;

    public static YzMessageTypeEnum get(String type) {
        for (YzMessageTypeEnum e : values()) {
            if (e.type.equals(type)) {
                return e;
            }
        }
        return null;
    }
}
