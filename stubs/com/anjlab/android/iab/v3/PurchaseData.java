/* Stand-in for anjlab Android In-App Billing v3's PurchaseData (com.anjlab.android.iab.v3); see BillingProcessor. */
package com.anjlab.android.iab.v3;

public class PurchaseData {

    public String orderId;
}
