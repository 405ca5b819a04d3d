// Stand-in for the customer center's PriceUtil (yuan strings to fen), written from this project's callers.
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

    /** 元先按scale位小数四舍五入，再转分 */
    public static Long priceToLong(String yuan, int scale) {
        if (isEmpty(yuan)) {
            return 0L;
        }
        return priceToLong(new BigDecimal(yuan.trim()).setScale(scale, RoundingMode.HALF_UP).toPlainString());
    }

    private static boolean isEmpty(String yuan) {
        return StringUtils.isBlank(yuan) || "null".equals(yuan.trim());
    }
}
