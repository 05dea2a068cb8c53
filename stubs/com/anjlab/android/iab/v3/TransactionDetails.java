/* Stand-in for anjlab Android In-App Billing v3's TransactionDetails (com.anjlab.android.iab.v3); see BillingProcessor. */
package com.anjlab.android.iab.v3;

public class TransactionDetails {

    public final PurchaseInfo purchaseInfo;

    public TransactionDetails(PurchaseInfo purchaseInfo) {
        this.purchaseInfo = purchaseInfo;
    }
}
