/*
 * Holds one promotion applied at order level, bound by fastjson annotations to snake_case JSON
 * keys such as coupon_id and promotion_condition. Unlike Promotion, every one of its ten fields is
 * a String, including promotion_type, so no value is parsed or validated on read. equals compares
 * all ten fields with null-safe checks and hashCode mixes the same ten, which keeps the two
 * consistent. toString prints every field by name.
 */
package cn.mirevo.electricity.sal.order.dto.yz.orderpromotion;

import com.alibaba.fastjson.annotation.JSONField;

public class PromotionOrder {

    /**
     * Kept as text. It may be null when the JSON has no coupon_id key, and two orders that both
     * hold null here still count as equal on this field.
     */
    @JSONField(name = "coupon_id")
    private String couponId;

    /**
     * The amount is held as a String, so comparison is by exact text: "10" and "10.00" differ in
     * both equals and hashCode.
     */
    @JSONField(name = "discount_fee")
    private String discountFee;

    /**
     * Condition and content are stored verbatim as Strings. Nothing in this class reads or
     * interprets them beyond equality, hashing and printing.
     */
    @JSONField(name = "promotion_condition")
    private String promotionCondition;

    @JSONField(name = "promotion_content")
    private String promotionContent;

    @JSONField(name = "promotion_id")
    private String promotionId;

    @JSONField(name = "promotion_title")
    private String promotionTitle;

    /**
     * This field is a String here, while Promotion reads promotion_type into an Integer. The same
     * JSON key therefore lands in different Java types in the two classes, and a String value here
     * never equals an Integer there.
     */
    @JSONField(name = "promotion_type")
    private String promotionType;

    @JSONField(name = "promotion_type_id")
    private String promotionTypeId;

    @JSONField(name = "promotion_type_name")
    private String promotionTypeName;

    /**
     * Bound to its own key, sub_promotion_type. It is compared and hashed last, after
     * promotionTypeName.
     */
    @JSONField(name = "sub_promotion_type")
    private String subPromotionType;

    public String getCouponId() {
        return this.couponId;
    }

    public String getDiscountFee() {
        return this.discountFee;
    }

    public String getPromotionCondition() {
        return this.promotionCondition;
    }

    public String getPromotionContent() {
        return this.promotionContent;
    }

    public String getPromotionId() {
        return this.promotionId;
    }

    public String getPromotionTitle() {
        return this.promotionTitle;
    }

    public String getPromotionType() {
        return this.promotionType;
    }

    public String getPromotionTypeId() {
        return this.promotionTypeId;
    }

    public String getPromotionTypeName() {
        return this.promotionTypeName;
    }

    public String getSubPromotionType() {
        return this.subPromotionType;
    }

    public void setCouponId(final String couponId) {
        this.couponId = couponId;
    }

    public void setDiscountFee(final String discountFee) {
        this.discountFee = discountFee;
    }

    public void setPromotionCondition(final String promotionCondition) {
        this.promotionCondition = promotionCondition;
    }

    public void setPromotionContent(final String promotionContent) {
        this.promotionContent = promotionContent;
    }

    public void setPromotionId(final String promotionId) {
        this.promotionId = promotionId;
    }

    public void setPromotionTitle(final String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public void setPromotionType(final String promotionType) {
        this.promotionType = promotionType;
    }

    public void setPromotionTypeId(final String promotionTypeId) {
        this.promotionTypeId = promotionTypeId;
    }

    public void setPromotionTypeName(final String promotionTypeName) {
        this.promotionTypeName = promotionTypeName;
    }

    public void setSubPromotionType(final String subPromotionType) {
        this.subPromotionType = subPromotionType;
    }

    /**
     * Returns true for the same instance and false for anything that is not a PromotionOrder, then
     * asks the other object's canEqual so that a subclass may decline. After that, each field is
     * compared in declaration order and the first mismatch returns false; a null field matches
     * only null.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof PromotionOrder)) {
            return false;
        } else {
            PromotionOrder other = (PromotionOrder) o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                // In the labeled block, when both values are null or equal, break jumps past the
                // return false below, so reaching that return means they differ. The plain if/else
                // blocks that follow do the same check with the conditions reversed.
                couponIdEqual:
                {
                    Object this$couponId = this.getCouponId();
                    Object other$couponId = other.getCouponId();
                    if (this$couponId == null) {
                        if (other$couponId == null) {
                            break couponIdEqual;
                        }
                    } else if (this$couponId.equals(other$couponId)) {
                        break couponIdEqual;
                    }

                    return false;
                }

                Object this$discountFee = this.getDiscountFee();
                Object other$discountFee = other.getDiscountFee();
                if (this$discountFee == null) {
                    if (other$discountFee != null) {
                        return false;
                    }
                } else if (!this$discountFee.equals(other$discountFee)) {
                    return false;
                }

                promotionConditionEqual:
                {
                    Object this$promotionCondition = this.getPromotionCondition();
                    Object other$promotionCondition = other.getPromotionCondition();
                    if (this$promotionCondition == null) {
                        if (other$promotionCondition == null) {
                            break promotionConditionEqual;
                        }
                    } else if (this$promotionCondition.equals(other$promotionCondition)) {
                        break promotionConditionEqual;
                    }

                    return false;
                }

                Object this$promotionContent = this.getPromotionContent();
                Object other$promotionContent = other.getPromotionContent();
                if (this$promotionContent == null) {
                    if (other$promotionContent != null) {
                        return false;
                    }
                } else if (!this$promotionContent.equals(other$promotionContent)) {
                    return false;
                }

                // promotionId is compared like every other field and is not used as a key. Two
                // orders with the same id but different titles are unequal.
                Object this$promotionId = this.getPromotionId();
                Object other$promotionId = other.getPromotionId();
                if (this$promotionId == null) {
                    if (other$promotionId != null) {
                        return false;
                    }
                } else if (!this$promotionId.equals(other$promotionId)) {
                    return false;
                }

                promotionTitleEqual:
                {
                    Object this$promotionTitle = this.getPromotionTitle();
                    Object other$promotionTitle = other.getPromotionTitle();
                    if (this$promotionTitle == null) {
                        if (other$promotionTitle == null) {
                            break promotionTitleEqual;
                        }
                    } else if (this$promotionTitle.equals(other$promotionTitle)) {
                        break promotionTitleEqual;
                    }

                    return false;
                }

                Object this$promotionType = this.getPromotionType();
                Object other$promotionType = other.getPromotionType();
                if (this$promotionType == null) {
                    if (other$promotionType != null) {
                        return false;
                    }
                } else if (!this$promotionType.equals(other$promotionType)) {
                    return false;
                }

                promotionTypeIdEqual:
                {
                    Object this$promotionTypeId = this.getPromotionTypeId();
                    Object other$promotionTypeId = other.getPromotionTypeId();
                    if (this$promotionTypeId == null) {
                        if (other$promotionTypeId == null) {
                            break promotionTypeIdEqual;
                        }
                    } else if (this$promotionTypeId.equals(other$promotionTypeId)) {
                        break promotionTypeIdEqual;
                    }

                    return false;
                }

                Object this$promotionTypeName = this.getPromotionTypeName();
                Object other$promotionTypeName = other.getPromotionTypeName();
                if (this$promotionTypeName == null) {
                    if (other$promotionTypeName != null) {
                        return false;
                    }
                } else if (!this$promotionTypeName.equals(other$promotionTypeName)) {
                    return false;
                }

                Object this$subPromotionType = this.getSubPromotionType();
                Object other$subPromotionType = other.getSubPromotionType();
                if (this$subPromotionType == null) {
                    if (other$subPromotionType != null) {
                        return false;
                    }
                } else if (!this$subPromotionType.equals(other$subPromotionType)) {
                    return false;
                }

                return true;
            }
        }
    }

    /**
     * equals calls this on the other object. A subclass that overrides it can stop base-class
     * instances from being equal to its own.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof PromotionOrder;
    }

    /**
     * Starts at 1, then for each of the ten fields in declaration order multiplies by 59 and adds
     * the field's hash, or 43 when null. An all-null order begins with 1*59+43=102, then
     * 102*59+43=6061, and int overflow wraps the later steps. The fields hashed are exactly the
     * ones equals compares, so equal orders share a hash code.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $couponId = this.getCouponId();
        result = result * 59 + ($couponId == null ? 43 : $couponId.hashCode());
        Object $discountFee = this.getDiscountFee();
        result = result * 59 + ($discountFee == null ? 43 : $discountFee.hashCode());
        Object $promotionCondition = this.getPromotionCondition();
        result = result * 59 + ($promotionCondition == null ? 43 : $promotionCondition.hashCode());
        Object $promotionContent = this.getPromotionContent();
        result = result * 59 + ($promotionContent == null ? 43 : $promotionContent.hashCode());
        Object $promotionId = this.getPromotionId();
        result = result * 59 + ($promotionId == null ? 43 : $promotionId.hashCode());
        Object $promotionTitle = this.getPromotionTitle();
        result = result * 59 + ($promotionTitle == null ? 43 : $promotionTitle.hashCode());
        Object $promotionType = this.getPromotionType();
        result = result * 59 + ($promotionType == null ? 43 : $promotionType.hashCode());
        Object $promotionTypeId = this.getPromotionTypeId();
        result = result * 59 + ($promotionTypeId == null ? 43 : $promotionTypeId.hashCode());
        Object $promotionTypeName = this.getPromotionTypeName();
        result = result * 59 + ($promotionTypeName == null ? 43 : $promotionTypeName.hashCode());
        Object $subPromotionType = this.getSubPromotionType();
        result = result * 59 + ($subPromotionType == null ? 43 : $subPromotionType.hashCode());
        return result;
    }

    /**
     * Prints all ten fields in declaration order, with null for unset ones. The text is built
     * fresh on each call.
     */
    public String toString() {
        return "PromotionOrder(couponId=" + this.getCouponId() + ", discountFee=" + this.getDiscountFee() + ", promotionCondition=" + this.getPromotionCondition() + ", promotionContent=" + this.getPromotionContent() + ", promotionId=" + this.getPromotionId() + ", promotionTitle=" + this.getPromotionTitle() + ", promotionType=" + this.getPromotionType() + ", promotionTypeId=" + this.getPromotionTypeId() + ", promotionTypeName=" + this.getPromotionTypeName() + ", subPromotionType=" + this.getSubPromotionType() + ")";
    }
}
