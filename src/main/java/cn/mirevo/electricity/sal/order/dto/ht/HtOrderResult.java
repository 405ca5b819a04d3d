/*
 * Holds one order record read from JSON, binding each snake_case key to a camelCase field through
 * @JsonProperty on both the field and its setter. Jackson builds the object with the implicit
 * no-argument constructor, then calls the setter for each key it finds. A key that is absent
 * leaves its field null. Callers read the values through Lombok getters, and nothing here is
 * computed or validated.
 */
package cn.mirevo.electricity.sal.order.dto.ht;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Lombok builds equals, hashCode and toString from all 24 fields, so two results are equal only
 * when every value matches, nulls included. Adding a field changes all three, and toString prints
 * the mobile number and avatar URL along with the rest.
 */
@ToString
@EqualsAndHashCode
public class HtOrderResult {

    /**
     * 订单编号
     */
    @Getter
    @JsonProperty("order_number")
    private String orderNumber;

    /**
     * 订单状态
     */
    @Getter
    @JsonProperty("status")
    private String status;

    /**
     * 学员昵称
     */
    @Getter
    @JsonProperty("user_nick")
    private String userNick;

    /**
     * 学员头像url
     */
    @Getter
    @JsonProperty("user_avatar")
    private String userAvatar;

    /**
     * 学员手机号
     */
    @Getter
    @JsonProperty("mobile")
    private String mobile;

    /**
     * 课程id
     */
    @Getter
    @JsonProperty("course_id")
    private Integer courseId;

    /**
     * 课程标题
     */
    @Getter
    @JsonProperty("course_title")
    private String courseTitle;

    /**
     * 课程价格
     */
    @Getter
    @JsonProperty("course_price")
    private String coursePrice;

    /**
     * 抢购价
     */
    @Getter
    @JsonProperty("rush_purchase_price")
    private Float rushPurchasePrice;

    /**
     * 优惠
     */
    @Getter
    @JsonProperty("coupon_price")
    private String couponPrice;

    /**
     * 实付
     */
    @Getter
    @JsonProperty("pay_money")
    private String payMoney;

    /**
     * 支付方式
     */
    @Getter
    @JsonProperty("payment_type")
    private String paymentType;

    /**
     * 订单来源
     */
    @Getter
    @JsonProperty("order_source")
    private String orderSource;

    /**
     * 推广成本
     */
    @Getter
    @JsonProperty("extension_cost")
    private Float extensionCost;

    /**
     * 推广用户id
     */
    @Getter
    @JsonProperty("extension_id")
    private Integer extensionId;

    /**
     * 推广用户昵称
     */
    @Getter
    @JsonProperty("extension_nick")
    private String extensionNick;

    /**
     * 我的利润
     */
    @Getter
    @JsonProperty("my_profit")
    private String myProfit;

    /**
     * 退款金额
     */
    @Getter
    @JsonProperty("refund_money")
    private String refundMoney;

    /**
     * 退款方式
     */
    @Getter
    @JsonProperty("refund_type")
    private String refundType;

    /**
     * 付款时间
     */
    @Getter
    @JsonProperty("pay_time")
    private String payTime;

    /**
     * 退款时间
     */
    @Getter
    @JsonProperty("refund_time")
    private String refundTime;

    /**
     * 课程类型
     */
    @Getter
    @JsonProperty("course_type")
    private String courseType;

    /**
     * 用户修改后的昵称
     */
    @Getter
    @JsonProperty("custom_nick")
    private String customNick;

    /**
     * 作者id
     */
    @Getter
    @JsonProperty("author_id")
    private Integer authorId;

    /**
     * Each setter repeats its field's JSON name. Keep the two names in step when renaming, so that
     * one key maps to one property.
     */
    @JsonProperty("order_number")
    public void setOrderNumber(final String orderNumber) {
        // Setters store the value as given, with no trimming or null check, so a JSON null becomes
        // a null field.
        this.orderNumber = orderNumber;
    }

    @JsonProperty("status")
    public void setStatus(final String status) {
        this.status = status;
    }

    @JsonProperty("user_nick")
    public void setUserNick(final String userNick) {
        this.userNick = userNick;
    }

    @JsonProperty("user_avatar")
    public void setUserAvatar(final String userAvatar) {
        this.userAvatar = userAvatar;
    }

    @JsonProperty("mobile")
    public void setMobile(final String mobile) {
        this.mobile = mobile;
    }

    /**
     * The field is a boxed Integer, so a missing or null course_id stays null rather than becoming
     * 0. Unboxing it without a null check throws.
     */
    @JsonProperty("course_id")
    public void setCourseId(final Integer courseId) {
        this.courseId = courseId;
    }

    @JsonProperty("course_title")
    public void setCourseTitle(final String courseTitle) {
        this.courseTitle = courseTitle;
    }

    /**
     * Course price is kept as text, as are the coupon, paid, profit and refund amounts. Any
     * arithmetic, such as price minus coupon, is left to the caller after parsing.
     */
    @JsonProperty("course_price")
    public void setCoursePrice(final String coursePrice) {
        this.coursePrice = coursePrice;
    }

    /**
     * Unlike most money fields, this one is a Float and holds single precision. A value like 19.99
     * is stored as the nearest float, not exactly.
     */
    @JsonProperty("rush_purchase_price")
    public void setRushPurchasePrice(final Float rushPurchasePrice) {
        this.rushPurchasePrice = rushPurchasePrice;
    }

    @JsonProperty("coupon_price")
    public void setCouponPrice(final String couponPrice) {
        this.couponPrice = couponPrice;
    }

    @JsonProperty("pay_money")
    public void setPayMoney(final String payMoney) {
        this.payMoney = payMoney;
    }

    @JsonProperty("payment_type")
    public void setPaymentType(final String paymentType) {
        this.paymentType = paymentType;
    }

    @JsonProperty("order_source")
    public void setOrderSource(final String orderSource) {
        this.orderSource = orderSource;
    }

    /**
     * Extension cost is a Float like the rush purchase price. Comparing it with the text amounts
     * needs a conversion by the caller.
     */
    @JsonProperty("extension_cost")
    public void setExtensionCost(final Float extensionCost) {
        this.extensionCost = extensionCost;
    }

    @JsonProperty("extension_id")
    public void setExtensionId(final Integer extensionId) {
        this.extensionId = extensionId;
    }

    @JsonProperty("extension_nick")
    public void setExtensionNick(final String extensionNick) {
        this.extensionNick = extensionNick;
    }

    /**
     * The profit arrives as a ready-made string, and this class does not derive it from the price,
     * coupon or extension cost.
     */
    @JsonProperty("my_profit")
    public void setMyProfit(final String myProfit) {
        this.myProfit = myProfit;
    }

    @JsonProperty("refund_money")
    public void setRefundMoney(final String refundMoney) {
        this.refundMoney = refundMoney;
    }

    @JsonProperty("refund_type")
    public void setRefundType(final String refundType) {
        this.refundType = refundType;
    }

    /**
     * Payment and refund times are kept as raw strings, so their format is whatever the source
     * sends.
     */
    @JsonProperty("pay_time")
    public void setPayTime(final String payTime) {
        this.payTime = payTime;
    }

    @JsonProperty("refund_time")
    public void setRefundTime(final String refundTime) {
        this.refundTime = refundTime;
    }

    @JsonProperty("course_type")
    public void setCourseType(final String courseType) {
        this.courseType = courseType;
    }

    /**
     * Both the original and the edited nickname are stored, and choosing which one to show is left
     * to the caller.
     */
    @JsonProperty("custom_nick")
    public void setCustomNick(final String customNick) {
        this.customNick = customNick;
    }

    /**
     * The author id is boxed like the other ids, so it is null when the key is missing.
     */
    @JsonProperty("author_id")
    public void setAuthorId(final Integer authorId) {
        this.authorId = authorId;
    }
}
