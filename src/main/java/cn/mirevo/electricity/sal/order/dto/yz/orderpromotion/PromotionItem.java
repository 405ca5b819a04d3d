/*
 * Holds one line of an order together with the promotions applied to it, bound to JSON keys by
 * fastjson annotations. Identifiers are Strings, is_present is a primitive boolean and promotions
 * is a list of Promotion objects. equals and hashCode cover all five fields and reach into the
 * list, so comparing two items also compares their Promotion entries one by one, in order.
 */
package cn.mirevo.electricity.sal.order.dto.yz.orderpromotion;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.List;

public class PromotionItem {

    /**
     * This is a primitive boolean, so it reads false until set and can never be null.
     */
    @JSONField(name = "is_present")
    private boolean isPresent;

    @JSONField(name = "item_id")
    private String itemId;

    @JSONField(name = "oid")
    private String oid;

    @JSONField(name = "sku_id")
    private String skuId;

    /**
     * This field has no annotation, so it uses the key promotions. It may be null: a null list and
     * an empty list are unequal in equals and hash as 43 versus 1.
     */
    private List<Promotion> promotions;

    public boolean isPresent() {
        return this.isPresent;
    }

    public String getItemId() {
        return this.itemId;
    }

    public String getOid() {
        return this.oid;
    }

    public String getSkuId() {
        return this.skuId;
    }

    public List<Promotion> getPromotions() {
        return this.promotions;
    }

    public void setPresent(final boolean isPresent) {
        this.isPresent = isPresent;
    }

    public void setItemId(final String itemId) {
        this.itemId = itemId;
    }

    public void setOid(final String oid) {
        this.oid = oid;
    }

    public void setSkuId(final String skuId) {
        this.skuId = skuId;
    }

    public void setPromotions(final List<Promotion> promotions) {
        this.promotions = promotions;
    }

    /**
     * Checks the boolean first, then the four reference fields with null-safe comparisons. The
     * list comparison relies on List.equals, which matches elements pairwise in order through
     * Promotion.equals. The same promotions in a different order therefore make two items unequal.
     */
    public boolean equals(final Object o) {
        if (o == this) {
            return true;
        } else if (!(o instanceof PromotionItem)) {
            return false;
        } else {
            PromotionItem other = (PromotionItem) o;
            if (!other.canEqual(this)) {
                return false;
            } else if (this.isPresent() != other.isPresent()) {
                return false;
            } else {
                // A match breaks out of the labeled block and skips the return false, so reaching
                // that return means the item ids differ.
                itemIdEqual:
                {
                    Object this$itemId = this.getItemId();
                    Object other$itemId = other.getItemId();
                    if (this$itemId == null) {
                        if (other$itemId == null) {
                            break itemIdEqual;
                        }
                    } else if (this$itemId.equals(other$itemId)) {
                        break itemIdEqual;
                    }

                    return false;
                }

                Object this$oid = this.getOid();
                Object other$oid = other.getOid();
                if (this$oid == null) {
                    if (other$oid != null) {
                        return false;
                    }
                } else if (!this$oid.equals(other$oid)) {
                    return false;
                }

                Object this$skuId = this.getSkuId();
                Object other$skuId = other.getSkuId();
                if (this$skuId == null) {
                    if (other$skuId != null) {
                        return false;
                    }
                } else if (!this$skuId.equals(other$skuId)) {
                    return false;
                }

                Object this$promotions = this.getPromotions();
                Object other$promotions = other.getPromotions();
                if (this$promotions == null) {
                    if (other$promotions != null) {
                        return false;
                    }
                } else if (!this$promotions.equals(other$promotions)) {
                    return false;
                }

                return true;
            }
        }
    }

    protected boolean canEqual(final Object other) {
        return other instanceof PromotionItem;
    }

    /**
     * Follows the scheme in Promotion: start at 1 and multiply by 59 before adding each part,
     * using 43 for null and, for the flag, 79 when true or 97 when false. With the flag false and
     * everything else null, the first two steps give 1*59+97=156 and 156*59+43=9247. The list part
     * comes from List.hashCode, so it changes whenever any Promotion in it changes.
     */
    public int hashCode() {
        int PRIME = 59;
        int result = 1;
        result = result * 59 + (this.isPresent() ? 79 : 97);
        Object $itemId = this.getItemId();
        result = result * 59 + ($itemId == null ? 43 : $itemId.hashCode());
        Object $oid = this.getOid();
        result = result * 59 + ($oid == null ? 43 : $oid.hashCode());
        Object $skuId = this.getSkuId();
        result = result * 59 + ($skuId == null ? 43 : $skuId.hashCode());
        Object $promotions = this.getPromotions();
        result = result * 59 + ($promotions == null ? 43 : $promotions.hashCode());
        return result;
    }

    /**
     * Prints the flag and the three ids, then the promotions list through the list's own toString.
     */
    public String toString() {
        return "PromotionItem(isPresent=" + this.isPresent() + ", itemId=" + this.getItemId() + ", oid=" + this.getOid() + ", skuId=" + this.getSkuId() + ", promotions=" + this.getPromotions() + ")";
    }
}
