// Stand-in for the in-app billing sku details.
package com.prinevia.cleanexpert.common.billing;

public class SkuDetails {
    private final String price;

    SkuDetails(String price) {
        this.price = price;
    }

    public String getPrice() {
        return price;
    }
}
