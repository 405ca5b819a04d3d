// Stand-in for the customer center's PriceUtil (amounts to fen), written from this project's callers.
package cn.mirevo.customer.center.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.apache.commons.lang3.StringUtils;

public final class PriceUtil {

    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private PriceUtil() {
    }

    /** 元转分，四舍五入；空值（含String.valueOf(null)的"null"）为0 */
    public static Long priceToLong(String yuan) {
        if (isEmpty(yuan)) {
            return 0L;
        }
        return new BigDecimal(yuan.trim()).multiply(HUNDRED).setScale(0, RoundingMode.HALF_UP).longValue();
    }

    /** 以10^-scale元为单位的金额（scale为2即分）转分 */
    public static Long priceToLong(String price, int scale) {
        if (isEmpty(price)) {
            return 0L;
        }
        return priceToLong(new BigDecimal(price.trim()).movePointLeft(scale).toPlainString());
    }

    private static boolean isEmpty(String yuan) {
        return StringUtils.isBlank(yuan) || "null".equals(yuan.trim());
    }
}
