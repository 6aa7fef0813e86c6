/*
 * Reply of GET /api/product/updated_or_not: whether the product list changed since the version the
 * app sent, and the server's current version.
 */
package com.calnero.basemodule.module;

import com.google.gson.annotations.SerializedName;

public class ProductUpdateModule {

    @SerializedName("is_updated")
    private boolean updated;

    private int version;

    public boolean isUpdated() {
        return updated;
    }

    public int getVersion() {
        return version;
    }
}
