// Replacement for the Doudian open SDK's order address (regions by name, encrypted detail), written from this project's callers.
package com.doudian.open.api.order_searchList.data;

import lombok.Data;

@Data
public class PostAddr {
    private Region province;
    private Region city;
    private Region town;
    private Region street;
    private String encryptDetail;

    @Data
    public static class Region {
        private String name;
    }
}
