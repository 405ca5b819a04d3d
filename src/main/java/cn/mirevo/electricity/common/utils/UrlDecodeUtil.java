/*
 * URL-decodes text as UTF-8, so plus signs become spaces and percent escapes become characters;
 * null stays null.
 */
package cn.mirevo.electricity.common.utils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class UrlDecodeUtil {

    private UrlDecodeUtil() {
    }

    public static String decodeUrl(String text) throws UnsupportedEncodingException {
        return text == null ? null : URLDecoder.decode(text, "UTF-8");
    }
}
