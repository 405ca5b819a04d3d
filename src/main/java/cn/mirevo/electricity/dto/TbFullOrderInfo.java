/*
 * A Lombok data bean that Jackson fills from a JSON order-line record whose keys are snake_case.
 * Each field's @JsonAlias maps a snake_case key onto the camelCase field. Nearly all values are
 * kept as raw strings, and any missing key leaves its field null.
 */
package cn.mirevo.electricity.dto;

import com.fasterxml.jackson.annotation.JsonAlias;
import lombok.Data;

@Data
public class TbFullOrderInfo {
    @JsonAlias("title")
    private String title;

    @JsonAlias("pic_path")
    private String picPath;

    @JsonAlias("price")
    private String price;

    @JsonAlias("num_iid")
    private String numIid;

    @JsonAlias("sku_id")
    private String skuId;

    @JsonAlias("outer_iid")
    private String outerIid;

    @JsonAlias("outer_sku_id")
    private String outerSkuId;

    @JsonAlias("refund_status")
    private String refundStatus;

    @JsonAlias("status")
    private String status;

    @JsonAlias("oid")
    private String oid;

    /**
     * Money fields stay strings, so the input text is kept exactly as sent; callers must parse it,
     * for example into BigDecimal, before doing arithmetic.
     */
    @JsonAlias("total_fee")
    private String totalFee;

    @JsonAlias("payment")
    private String payment;

    @JsonAlias("discount_fee")
    private String discountFee;

    @JsonAlias("adjust_fee")
    private String adjustFee;

    @JsonAlias("divide_order_fee")
    private String divideOrderFee;

    @JsonAlias("part_mjz_discount")
    private String partMjzDiscount;

    @JsonAlias("sku_properties_name")
    private String skuPropertiesName;

    @JsonAlias("item_meal_id")
    private String itemMealId;

    @JsonAlias("item_meal_name")
    private String itemMealName;

    @JsonAlias("num")
    private String num;

    /**
     * The wrapper Boolean type lets an absent flag stay null instead of defaulting to false, so
     * callers must check for null before unboxing.
     */
    @JsonAlias("buyer_rate")
    private Boolean buyerRate;

    @JsonAlias("seller_rate")
    private Boolean sellerRate;

    @JsonAlias("refund_id")
    private String refundId;

    @JsonAlias("seller_type")
    private String sellerType;

    @JsonAlias("cid")
    private String cid;

    @JsonAlias("end_time")
    private String endTime;

    @JsonAlias("consign_time")
    private String consignTime;

    @JsonAlias("shipping_type")
    private String shippingType;

    @JsonAlias("logistics_company")
    private String logisticsCompany;

    @JsonAlias("invoice_no")
    private String invoiceNo;

    @JsonAlias("bind_oid")
    private String bindOid;

    @JsonAlias("is_daixiao")
    private Boolean isDaixiao;

    @JsonAlias("ticket_outer_id")
    private String ticketOuterId;

    @JsonAlias("ticket_expdate_key")
    private String ticketExpdateKey;

    @JsonAlias("is_www")
    private String isWww;

    @JsonAlias("store_code")
    private String storeCode;

    @JsonAlias("tmser_spu_code")
    private String tmserSpuCode;

    @JsonAlias("sub_order_tax_fee")
    private String subOrderTaxFee;

    @JsonAlias("sub_order_tax_rate")
    private String subOrderTaxRate;

    @JsonAlias("zhengji_status")
    private String zhengjiStatus;

    @JsonAlias("md_qualification")
    private String mdQualification;

    @JsonAlias("md_fee")
    private String mdFee;

    @JsonAlias("sub_order_tax_promotion_fee")
    private String subOrderTaxPromotionFee;

    @JsonAlias("tax_free")
    private Boolean taxFree;

    @JsonAlias("tax_coupon_discount")
    private String taxCouponDiscount;

    @JsonAlias("special_refund_type")
    private String specialRefundType;

    @JsonAlias("is_devalue_fee")
    private Boolean isDevalueFee;

    @JsonAlias("is_idle")
    private String isIdle;

    @JsonAlias("promise_collect_time")
    private String promiseCollectTime;

    /**
     * The field name already matches its JSON key, and Lombok generates getIs_force_dc for it.
     */
    @JsonAlias("is_force_dc")
    private Boolean is_force_dc;

    /**
     * With no alias, only a refundFee key fills this field; a refund_fee key is not mapped to it.
     */
    private String refundFee;
}
