/*
 * Shares one Jackson ObjectMapper that omits null fields when writing and ignores unknown
 * properties when reading, so extra fields in incoming JSON do not fail parsing.
 */
package cn.mirevo.electricity.common.utils;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class JacksonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .setSerializationInclusion(JsonInclude.Include.NON_NULL)
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JacksonUtils() {
    }

    public static ObjectMapper getInstance() {
        return MAPPER;
    }
}
