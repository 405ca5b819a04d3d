/*
 * A mutable data holder for one trade record decoded from JSON by Jackson, where snake_case keys
 * are matched through aliases onto camelCase fields. Lombok supplies the accessors, so the object
 * carries data only and has no behaviour of its own. The nested orders field holds the trade's
 * order list as a separate type.
 */
package cn.mirevo.electricity.dto;

import com.fasterxml.jackson.annotation.JsonAlias;
import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode, toString and a no-argument constructor at
 * compile time. Jackson builds the object through that constructor and its setters. Two instances
 * are equal only when every field matches, including the nested orders.
 */
@Data
public class TbFullTradeInfo {

    /**
     * JsonAlias only widens what Jackson accepts when reading, so both "seller_nick" and
     * "sellerNick" fill this field. On writing, Jackson emits the camelCase property name, for
     * example "sellerNick", not the alias.
     */
    @JsonAlias("seller_nick")
    private String sellerNick;

    @JsonAlias("buyer_nick")
    private String buyerNick;

    @JsonAlias("buyer_open_uid")
    private String buyerOpenUid;

    @JsonAlias("title")
    private String title;

    @JsonAlias("type")
    private String type;

    /**
     * Timestamps stay as the raw strings from the payload. No date format is enforced here, so any
     * parsing and validation is left to the code that reads these values.
     */
    @JsonAlias("created")
    private String created;

    @JsonAlias("tid")
    private String tid;

    @JsonAlias("acookie_id")
    private String acookieId;

    @JsonAlias("sid")
    private String sid;

    /**
     * Flags use the Boolean wrapper rather than boolean, so a key missing from the JSON leaves
     * null instead of false. Callers must handle null before unboxing to avoid a
     * NullPointerException.
     */
    @JsonAlias("seller_rate")
    private Boolean sellerRate;

    @JsonAlias("buyer_rate")
    private Boolean buyerRate;

    @JsonAlias("status")
    private String status;

    /**
     * Money amounts are kept as strings, exactly as received, so no rounding or precision loss
     * happens during decoding. Converting them to numbers is the caller's job, for example with
     * BigDecimal.
     */
    @JsonAlias("payment")
    private String payment;

    @JsonAlias("discount_fee")
    private String discountFee;

    @JsonAlias("adjust_fee")
    private String adjustFee;

    @JsonAlias("post_fee")
    private String postFee;

    @JsonAlias("total_fee")
    private String totalFee;

    @JsonAlias("pay_time")
    private String payTime;

    @JsonAlias("end_time")
    private String endTime;

    @JsonAlias("modified")
    private String modified;

    @JsonAlias("async_modified")
    private String asyncModified;

    @JsonAlias("consign_time")
    private String consignTime;

    @JsonAlias("received_payment")
    private String receivedPayment;

    @JsonAlias("commission_fee")
    private String commissionFee;

    @JsonAlias("alipay_no")
    private String alipayNo;

    @JsonAlias("alipay_id")
    private String alipayId;

    @JsonAlias("buyer_area")
    private String buyerArea;

    @JsonAlias("nut_feature")
    private String nutFeature;

    @JsonAlias("pic_path")
    private String picPath;

    /**
     * The item identifier is typed as String, so both a JSON string and a JSON number are accepted
     * by Jackson's default coercion without overflowing a numeric field.
     */
    @JsonAlias("num_iid")
    private String numIid;

    @JsonAlias("price")
    private String price;

    @JsonAlias("cod_fee")
    private String codFee;

    @JsonAlias("cod_status")
    private String codStatus;

    @JsonAlias("shipping_type")
    private String shippingType;

    /**
     * The quantity is also a string, so it must be parsed before any arithmetic is done on it.
     */
    @JsonAlias("num")
    private String num;

    @JsonAlias("point_fee")
    private String pointFee;

    @JsonAlias("real_point_fee")
    private String realPointFee;

    @JsonAlias("buyer_obtain_point_fee")
    private String buyerObtainPointFee;

    @JsonAlias("receiver_name")
    private String receiverName;

    @JsonAlias("receiver_state")
    private String receiverState;

    @JsonAlias("receiver_city")
    private String receiverCity;

    @JsonAlias("receiver_district")
    private String receiverDistrict;

    @JsonAlias("receiver_town")
    private String receiverTown;

    @JsonAlias("receiver_address")
    private String receiverAddress;

    @JsonAlias("receiver_zip")
    private String receiverZip;

    @JsonAlias("receiver_mobile")
    private String receiverMobile;

    @JsonAlias("receiver_phone")
    private String receiverPhone;

    @JsonAlias("seller_flag")
    private String sellerFlag;

    /**
     * For a Boolean wrapper, Lombok names the accessors getIsLgtype and setIsLgtype, so Jackson's
     * property name keeps the "is" prefix ("isLgtype"). The alias "is_lgtype" maps onto that same
     * property.
     */
    @JsonAlias("is_lgtype")
    private Boolean isLgtype;

    @JsonAlias("lg_aging_type")
    private String lgAgingType;

    @JsonAlias("lg_aging")
    private String lgAging;

    @JsonAlias("is_brand_sale")
    private Boolean isBrandSale;

    @JsonAlias("is_force_wlb")
    private Boolean isForceWlb;

    @JsonAlias("has_buyer_message")
    private Boolean hasBuyerMessage;

    @JsonAlias("credit_card_fee")
    private String creditCardFee;

    @JsonAlias("trade_from")
    private String tradeFrom;

    @JsonAlias("step_trade_status")
    private String stepTradeStatus;

    @JsonAlias("step_paid_fee")
    private String stepPaidFee;

    @JsonAlias("mark_desc")
    private String markDesc;

    @JsonAlias("has_yfx")
    private Boolean hasYfx;

    @JsonAlias("yfx_fee")
    private String yfxFee;

    @JsonAlias("yfx_id")
    private String yfxId;

    @JsonAlias("yfx_type")
    private String yfxType;

    @JsonAlias("trade_source")
    private String tradeSource;

    @JsonAlias("send_time")
    private String sendTime;

    @JsonAlias("seller_can_rate")
    private Boolean sellerCanRate;

    @JsonAlias("is_part_consign")
    private Boolean isPartConsign;

    @JsonAlias("is_wt")
    private Boolean isWt;

    @JsonAlias("is_daixiao")
    private Boolean isDaixiao;

    @JsonAlias("o2o")
    private String o2o;

    @JsonAlias("o2o_guide_id")
    private String o2oGuideId;

    @JsonAlias("o2o_guide_name")
    private String o2oGuideName;

    @JsonAlias("o2o_shop_id")
    private String o2oShopId;

    @JsonAlias("o2o_shop_name")
    private String o2oShopName;

    @JsonAlias("o2o_delivery")
    private String o2oDelivery;

    @JsonAlias("o2o_out_trade_id")
    private String o2oOutTradeId;

    @JsonAlias("zero_purchase")
    private Boolean zeroPurchase;

    @JsonAlias("receiver_country")
    private String receiverCountry;

    @JsonAlias("order_tax_fee")
    private String orderTaxFee;

    @JsonAlias("shop_pick")
    private String shopPick;

    @JsonAlias("rx_audit_status")
    private String rxAuditStatus;

    @JsonAlias("post_gate_declare")
    private Boolean postGateDeclare;

    @JsonAlias("cross_bonded_declare")
    private Boolean crossBondedDeclare;

    @JsonAlias("order_tax_promotion_fee")
    private String orderTaxPromotionFee;

    @JsonAlias("service_type")
    private String serviceType;

    @JsonAlias("is_o2o_passport")
    private Boolean isO2oPassport;

    @JsonAlias("tmall_delivery")
    private Boolean tmallDelivery;

    @JsonAlias("threepl_timing")
    private Boolean threeplTiming;

    @JsonAlias("cn_service")
    private String cnService;

    @JsonAlias("cutoff_minutes")
    private String cutoffMinutes;

    @JsonAlias("es_time")
    private String esTime;

    @JsonAlias("delivery_time")
    private String deliveryTime;

    @JsonAlias("collect_time")
    private String collectTime;

    @JsonAlias("dispatch_time")
    private String dispatchTime;

    @JsonAlias("sign_time")
    private String signTime;

    @JsonAlias("delivery_cps")
    private String deliveryCps;

    @JsonAlias("es_range")
    private String esRange;

    @JsonAlias("es_date")
    private String esDate;

    @JsonAlias("os_range")
    private String osRange;

    @JsonAlias("os_date")
    private String osDate;

    @JsonAlias("asdp_biz_type")
    private String asdpBizType;

    @JsonAlias("asdp_ads")
    private String asdpAds;

    @JsonAlias("drug_register")
    private String drugRegister;

    @JsonAlias("promise_sign_time")
    private String promiseSignTime;

    @JsonAlias("oaid")
    private String oaid;

    @JsonAlias("scenario_group")
    private String scenarioGroup;

    @JsonAlias("is_force_dc")
    private Boolean isForceDc;

    /**
     * Without an alias, this field binds only from the exact key "orders". Jackson decodes the
     * nested value into TbFullOrderList using that type's own mapping.
     */
    private TbFullOrderList orders;

    /**
     * The refund fields have no alias either, so only the camelCase keys "refundFee" and
     * "refundStatus" fill them. Snake_case keys for these fields are not matched here.
     */
    private String refundFee;
    private String refundStatus;

    /**
     * The memo keeps the same alias pattern as the fields above. An absent key leaves it null
     * rather than an empty string.
     */
    @JsonAlias("buyer_memo")
    private String buyerMemo;
}
