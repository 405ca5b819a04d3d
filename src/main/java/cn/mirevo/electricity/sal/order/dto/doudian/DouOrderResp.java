/*
 * Converts one shop order list item from the Doudian open-platform SDK into a plain order object
 * with a nested address and product list. Lombok @Data supplies the accessors. The static
 * converter first copies the top-level fields, then builds the address, then builds one product
 * entry per SKU order, and returns the object fully filled.
 */
package cn.mirevo.electricity.sal.order.dto.doudian;

import com.doudian.open.api.order_searchList.data.ShopOrderListItem;
import com.doudian.open.api.order_searchList.data.SkuOrderListItem;
import com.google.common.collect.Lists;

import java.util.List;

import lombok.Data;

import org.apache.commons.collections4.CollectionUtils;

/**
 * @Description 订单数据对象
 */
@Data
public class DouOrderResp {
    private Long appId;
    private String shopName;
    private Long shopId;
    private Long biz;
    private String bizDesc;
    private String doudianOpenId;
    private Long orderStatus;
    private String orderStatusDesc;
    private Long mainStatus;
    private String mainStatusDesc;
    private String orderId;
    private Long orderType;
    private String orderTypeDesc;
    private Long payTime;
    private Long payType;
    private Long orderAmount;
    private Long payAmount;
    private Long promotionAmount;
    private String encryptPostTel;
    private String encryptPostReceiver;
    private Long bType;
    private String bTypeDesc;
    private DouOrderAddressResp addressResp;

    private List<DouOrderProductResp> productResps;

    /**
     * The item must be non-null, or the first getter throws a NullPointerException. Fields inside
     * it may be null, and a null field is copied as null.
     */
    public static DouOrderResp transOrderResp(ShopOrderListItem item) {
        DouOrderResp resp = new DouOrderResp();
        // Scalar fields are copied unchanged, with no unit or type conversion. The encrypted phone
        // and receiver values stay as ciphertext.
        resp.setAppId(item.getAppId());
        resp.setShopName(item.getShopName());
        resp.setShopId(item.getShopId());
        resp.setBiz(item.getBiz());
        resp.setBizDesc(item.getBizDesc());
        resp.setDoudianOpenId(item.getDoudianOpenId());
        resp.setOrderStatus(item.getOrderStatus());
        resp.setOrderStatusDesc(item.getOrderStatusDesc());
        resp.setMainStatus(item.getMainStatus());
        resp.setMainStatusDesc(item.getMainStatusDesc());
        resp.setOrderId(item.getOrderId());
        resp.setOrderType(item.getOrderType());
        resp.setOrderTypeDesc(item.getOrderTypeDesc());
        resp.setPayTime(item.getPayTime());
        resp.setPayType(item.getPayType());
        resp.setOrderAmount(item.getOrderAmount());
        resp.setPayAmount(item.getPayAmount());
        resp.setPromotionAmount(item.getPromotionAmount());
        resp.setEncryptPostTel(item.getEncryptPostTel());
        resp.setEncryptPostReceiver(item.getEncryptPostReceiver());
        resp.setBType(item.getBType());
        resp.setBTypeDesc(item.getBTypeDesc());

        // The address object is always created and attached, even when the order has no post
        // address. Callers then get an empty address rather than null.
        DouOrderAddressResp addressResp = new DouOrderAddressResp();
        // Each region level is read only when it is present. A missing city, for example, leaves
        // only that field null and still fills the province, town and street.
        if (item.getPostAddr() != null) {
            if (item.getPostAddr().getProvince() != null) {
                addressResp.setProvince(item.getPostAddr().getProvince().getName());
            }
            if (item.getPostAddr().getCity() != null) {
                addressResp.setCity(item.getPostAddr().getCity().getName());
            }

            if (item.getPostAddr().getTown() != null) {
                addressResp.setTown(item.getPostAddr().getTown().getName());
            }
            if (item.getPostAddr().getStreet() != null) {
                addressResp.setStreet(item.getPostAddr().getStreet().getName());
            }

            // The detail line is copied still encrypted. This method does not decrypt it.
            addressResp.setEncryptDetail(item.getPostAddr().getEncryptDetail());
        }
        resp.setAddressResp(addressResp);

        // The list starts empty, so productResps is never null. A null or empty SKU list gives an
        // empty list, and two SKUs give two entries in their source order.
        List<DouOrderProductResp> productResps = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(item.getSkuOrderList())) {
            for (SkuOrderListItem sku : item.getSkuOrderList()) {
                // Each SKU keeps its own order id, so a product can be traced to its sub-order
                // apart from the parent order id.
                DouOrderProductResp productResp = new DouOrderProductResp();
                productResp.setOrderId(sku.getOrderId());
                productResp.setProductId(sku.getProductId());
                productResp.setProductPic(sku.getProductPic());
                productResp.setProductName(sku.getProductName());
                productResp.setItemNum(sku.getItemNum());
                productResp.setOriginAmount(sku.getOriginAmount());
                productResp.setSumAmount(sku.getSumAmount());
                productResp.setSkuId(sku.getSkuId());
                productResps.add(productResp);
            }
        }
        resp.setProductResps(productResps);
        return resp;
    }
}
