/* Stand-in for anjlab Android In-App Billing v3's SkuDetails (com.anjlab.android.iab.v3); see BillingProcessor. */
package com.anjlab.android.iab.v3;

public class SkuDetails {

    public final String productId;
    public final String priceText;

    public SkuDetails(String productId, String priceText) {
        this.productId = productId;
        this.priceText = priceText;
    }

    @Override
    public String toString() {
        return "SkuDetails{productId='" + productId + "', priceText='" + priceText + "'}";
    }
}
