/*
 * Holds one promotion entry as read from or written to JSON by fastjson, with each annotated field
 * bound to a snake_case key such as discount_fee. Values are kept as received: fees, ids and
 * titles are Strings, and only promotion_type is an Integer. equals, hashCode and toString all
 * cover the same six fields, so two instances filled with identical values compare equal and hash
 * alike. PromotionItem holds a list of these, and its own equality and hashing rely on the methods
 * here.
 */
package cn.mirevo.electricity.sal.order.dto.yz.orderpromotion;

import com.alibaba.fastjson.annotation.JSONField;

public class Promotion {
    /**
     * This field has no JSONField annotation, so fastjson binds it under its own name, decrease.
     * It is kept as a String, so no numeric check happens when it is read.
     */
    private String decrease;

    /**
     * The amount is kept as text, so equality is textual: "5.0" and "5.00" count as different
     * values in equals and give different hash codes.
     */
    @JSONField(name = "discount_fee")
    private String discountFee;

    @JSONField(name = "promotion_title")
    private String promotionTitle;

    /**
     * This is the only numeric field here. As an Integer it stays null when the key is absent, and
     * equals treats two nulls as equal.
     */
    @JSONField(name = "promotion_type")
    private Integer promotionType;

    @JSONField(name = "promotion_type_id")
    private String promotionTypeId;

    @JSONField(name = "promotion_type_name")
    private String promotionTypeName;

    public String getDecrease() {
        return this.decrease;
    }

    public String getDiscountFee() {
        return this.discountFee;
    }

    public String getPromotionTitle() {
        return this.promotionTitle;
    }

    public Integer getPromotionType() {
        return this.promotionType;
    }

    public String getPromotionTypeId() {
        return this.promotionTypeId;
    }

    public String getPromotionTypeName() {
        return this.promotionTypeName;
    }

    public void setDecrease(final String decrease) {
        this.decrease = decrease;
    }

    public void setDiscountFee(final String discountFee) {
        this.discountFee = discountFee;
    }

    public void setPromotionTitle(final String promotionTitle) {
        this.promotionTitle = promotionTitle;
    }

    public void setPromotionType(final Integer promotionType) {
        this.promotionType = promotionType;
    }

    public void setPromotionTypeId(final String promotionTypeId) {
        this.promotionTypeId = promotionTypeId;
    }

    public void setPromotionTypeName(final String promotionTypeName) {
        this.promotionTypeName = promotionTypeName;
    }

    /**
     * Compares all six fields with null-safe checks and returns false at the first mismatch; a
     * null field equals only another null. Calling canEqual on the other object lets a subclass
     * that overrides canEqual refuse equality, which keeps the result symmetric.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof Promotion)) {
            return false;
        } else {
            Promotion other = (Promotion) o;
            if (!other.canEqual(this)) {
                return false;
            } else {
                // The labeled block is the same null-safe check written the other way round. A
                // match breaks out past the return false, so falling to the end of the block means
                // the values differ.
                promotionTypeEqual:
                {
                    Object this$promotionType = this.getPromotionType();
                    Object other$promotionType = other.getPromotionType();
                    if (this$promotionType == null) {
                        if (other$promotionType == null) {
                            break promotionTypeEqual;
                        }
                    } else if (this$promotionType.equals(other$promotionType)) {
                        break promotionTypeEqual;
                    }

                    return false;
                }

                Object this$decrease = this.getDecrease();
                Object other$decrease = other.getDecrease();
                if (this$decrease == null) {
                    if (other$decrease != null) {
                        return false;
                    }
                } else if (!this$decrease.equals(other$decrease)) {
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

                Object this$promotionTitle = this.getPromotionTitle();
                Object other$promotionTitle = other.getPromotionTitle();
                if (this$promotionTitle == null) {
                    if (other$promotionTitle != null) {
                        return false;
                    }
                } else if (!this$promotionTitle.equals(other$promotionTitle)) {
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

                return true;
            }
        }
    }

    /**
     * equals uses this hook. A subclass that adds fields should override it so that instances of
     * the base class are not taken as equal to it.
     */
    protected boolean canEqual(final Object other) {
        return other instanceof Promotion;
    }

    /**
     * Mixes the same six fields that equals compares, so equal objects always hash alike. It
     * starts at 1, then for each field multiplies by 59 and adds that field's hash, or 43 for
     * null. The int arithmetic wraps: an instance with every field null goes 102, 6061, 357642,
     * 21100921, 1244954382, then overflows to 437864549.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        Object $promotionType = this.getPromotionType();
        result = result * 59 + ($promotionType == null ? 43 : $promotionType.hashCode());
        Object $decrease = this.getDecrease();
        result = result * 59 + ($decrease == null ? 43 : $decrease.hashCode());
        Object $discountFee = this.getDiscountFee();
        result = result * 59 + ($discountFee == null ? 43 : $discountFee.hashCode());
        Object $promotionTitle = this.getPromotionTitle();
        result = result * 59 + ($promotionTitle == null ? 43 : $promotionTitle.hashCode());
        Object $promotionTypeId = this.getPromotionTypeId();
        result = result * 59 + ($promotionTypeId == null ? 43 : $promotionTypeId.hashCode());
        Object $promotionTypeName = this.getPromotionTypeName();
        result = result * 59 + ($promotionTypeName == null ? 43 : $promotionTypeName.hashCode());
        return result;
    }

    /**
     * Lists every field by name and shows null for unset ones. The order here differs from equals,
     * which checks promotionType first.
     */
    public String toString() {
        return "Promotion(decrease=" + this.getDecrease() + ", discountFee=" + this.getDiscountFee() + ", promotionTitle=" + this.getPromotionTitle() + ", promotionType=" + this.getPromotionType() + ", promotionTypeId=" + this.getPromotionTypeId() + ", promotionTypeName=" + this.getPromotionTypeName() + ")";
    }
}
