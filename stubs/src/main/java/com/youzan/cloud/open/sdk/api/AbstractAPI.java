// Shared base of the Youzan SDK replacement's API classes (not the maker's code): the API name, its version
// (from the package, e.g. gen.v3_0_0 -> "3.0.0") and the params set with setAPIParams(...).
package com.youzan.cloud.open.sdk.api;

import lombok.Getter;
import lombok.Setter;

@Getter
public abstract class AbstractAPI<P> {
    private final String name;
    private final String version;
    @Setter
    private P APIParams;

    protected AbstractAPI(String name) {
        this.name = name;
        String pkg = getClass().getPackage().getName();
        this.version = pkg.substring(pkg.indexOf(".gen.v") + 6, pkg.lastIndexOf('.')).replace('_', '.');
    }
}
