/*
 * Stand-in for anjlab Android In-App Billing v3's BillingProcessor (com.anjlab.android.iab.v3);
 * Google Play billing is a service not rebuilt. It answers unpaid:
 * - initialize() reports onBillingInitialized() on the main thread;
 * - getPurchaseListingDetails(ids) returns a SkuDetails per asked id, priced "¥N" where N is the
 *   number the id ends with (e.g. "point_120" -> "¥120"), or "¥100" when it ends with none;
 * - purchase(activity, id) completes nothing: it reports onBillingError(1 = user canceled, null) on
 *   the main thread; isPurchased is false, consumePurchase false, nothing is owned.
 * One switch, setTestPurchases(true), which only test code may call, makes purchases paid:
 * purchase(activity, id) then owns id and reports onProductPurchased(id, details) with a fake
 * order id, a JSON receipt {orderId, packageName, productId, purchaseTime, purchaseState,
 * purchaseToken} and signature "TEST_SIGNATURE"; consumePurchase(id) returns true once for it.
 * Only the members the app calls.
 */
package com.anjlab.android.iab.v3;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BillingProcessor {

    public interface IBillingHandler {
        void onProductPurchased(String productId, TransactionDetails details);

        void onPurchaseHistoryRestored();

        void onBillingError(int errorCode, Throwable error);

        void onBillingInitialized();
    }

    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

    private static volatile boolean testPurchases = false;

    /** Set only by tests: true makes purchases complete as paid. Never set by the app. */
    public static void setTestPurchases(boolean paid) {
        testPurchases = paid;
    }

    private static final Pattern TRAILING_NUMBER = Pattern.compile("(\\d+)$");

    private final Context context;
    private final IBillingHandler handler;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Set<String> owned = new LinkedHashSet<>();
    private boolean released;

    public BillingProcessor(Context context, String licenseKey, IBillingHandler handler) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.handler = handler;
    }

    public static boolean isIabServiceAvailable(Context context) {
        return true;
    }

    public void initialize() {
        post(handler::onBillingInitialized);
    }

    public void release() {
        released = true;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public List<SkuDetails> getPurchaseListingDetails(ArrayList<String> productIdList) {
        List<SkuDetails> details = new ArrayList<>();
        for (String productId : productIdList) {
            Matcher number = TRAILING_NUMBER.matcher(productId);
            details.add(new SkuDetails(productId, "\u00a5" + (number.find() ? number.group(1) : "100")));
        }
        return details;
    }

    public boolean purchase(Activity activity, String productId) {
        if (!testPurchases) {
            post(() -> handler.onBillingError(BILLING_RESPONSE_RESULT_USER_CANCELED, null));
            return true;
        }
        owned.add(productId);
        TransactionDetails details = fakeTransaction(productId);
        post(() -> handler.onProductPurchased(productId, details));
        return true;
    }

    public boolean isPurchased(String productId) {
        return owned.contains(productId);
    }

    public boolean consumePurchase(String productId) {
        return owned.remove(productId);
    }

    public List<String> listOwnedProducts() {
        return new ArrayList<>(owned);
    }

    public List<String> listOwnedSubscriptions() {
        return new ArrayList<>();
    }

    private TransactionDetails fakeTransaction(String productId) {
        PurchaseData purchaseData = new PurchaseData();
        purchaseData.orderId = "GPA.TEST-" + UUID.randomUUID();
        JSONObject receipt = new JSONObject();
        try {
            receipt.put("orderId", purchaseData.orderId);
            receipt.put("packageName", context.getPackageName());
            receipt.put("productId", productId);
            receipt.put("purchaseTime", System.currentTimeMillis());
            receipt.put("purchaseState", 0);
            receipt.put("purchaseToken", UUID.randomUUID().toString());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return new TransactionDetails(new PurchaseInfo(receipt.toString(), "TEST_SIGNATURE", purchaseData));
    }

    private void post(Runnable callback) {
        main.post(() -> {
            if (!released) {
                callback.run();
            }
        });
    }
}
