/* Stand-in for anjlab Android In-App Billing v3's PurchaseInfo (com.anjlab.android.iab.v3); see BillingProcessor. */
package com.anjlab.android.iab.v3;

public class PurchaseInfo {

    /** The purchase as Google Play's JSON receipt. */
    public final String responseData;
    public final String signature;
    public final PurchaseData purchaseData;

    public PurchaseInfo(String responseData, String signature, PurchaseData purchaseData) {
        this.responseData = responseData;
        this.signature = signature;
        this.purchaseData = purchaseData;
    }
}
