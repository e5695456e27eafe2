/*
 * Makes a billing service for Robolectric tests. The Builder shadow intercepts
 * BillingClient.Builder.build and returns a FakePlay only while the static flag is true, so a test
 * sets the flag before the code under test builds its client and clears it afterwards. Connection
 * calls succeed at once. Purchase launches report OK without calling back. The two asynchronous
 * answers it does give (consume and product details) are posted to the main looper, so they arrive
 * only when the test idles that looper.
 */
package com.aldatia.niceplaygb;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.util.ArrayList;
import java.util.List;

/**
 * A test's own Google Play: a connected billing service that knows two products (one INAPP, one
 * SUBS), launches the purchase sheet without answering (the test answers) and consumes what it is
 * given. {@link Builder} (the shadow of BillingClient.Builder, in robolectric.properties) builds it
 * while {@link #on} is set.
 */
public class FakePlay extends BillingClient {

    /** Set by a test to make Google Play answer; otherwise the real billing library does. */
    static boolean on;

    /**
     * Shadows the real builder: Robolectric runs this build in place of every
     * BillingClient.Builder's.
     */
    @Implements(BillingClient.Builder.class)
    public static class Builder {
        /**
         * The builder being shadowed, injected by Robolectric so its real build can still be
         * reached.
         */
        @RealObject
        private BillingClient.Builder real;

        @Implementation
        protected BillingClient build() {
            // With the flag off, the reflector calls the unshadowed build through Real, so the
            // real library's client comes back instead of this shadow being entered again.
            return on ? new FakePlay() : reflector(Real.class, real).build();
        }

        @ForType(BillingClient.Builder.class)
        interface Real {
            @Direct
            BillingClient build();
        }
    }

    /**
     * Also used by tests to report a purchase through onPurchasesUpdated.
     */
    static BillingResult ok() {
        return BillingResult.newBuilder().setResponseCode(BillingResponseCode.OK).build();
    }

    @Override public void startConnection(BillingClientStateListener l) { l.onBillingSetupFinished(ok()); }
    @Override public boolean isReady() { return true; }
    @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
    @Override public void endConnection() { }
    @Override public BillingResult isFeatureSupported(String f) { return ok(); }
    @Override public Purchase.PurchasesResult queryPurchases(String type) { return new Purchase.PurchasesResult(ok(), new ArrayList<>()); }
    /**
     * This listener and the purchase-history one below are never called, so code waiting on them
     * gets no answer.
     */
    @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { }
    @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { }
    /**
     * Returns OK without starting any screen or calling onPurchasesUpdated.
     */
    @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) { return ok(); }
    @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) { }
    @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) { }

    @Override
    public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) {
        // Posted, not called directly, so the answer lands at the test's next main-looper idle; it
        // echoes the token that was consumed.
        new Handler(Looper.getMainLooper()).post(() -> l.onConsumeResponse(ok(), p.getPurchaseToken()));
    }

    @Override
    public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
        List<SkuDetails> found = new ArrayList<>();
        try {
            for (String sku : p.getSkusList()) {
                // The type comes from the name alone: "vip_month" is SUBS, "gem_60" is INAPP. A
                // query drops names of the other type, so [gem_60, vip_month] asked as INAPP
                // yields only gem_60.
                String type = sku.startsWith("vip") ? SkuType.SUBS : SkuType.INAPP;
                if (!type.equals(p.getSkuType())) continue;
                // SUBS items get "US$4.99" in USD, INAPP items "NT$30.00" in TWD, as the JSON the
                // SkuDetails constructor parses.
                found.add(new SkuDetails("{\"productId\":\"" + sku + "\",\"type\":\"" + type + "\",\"price\":\""
                        + (type.equals(SkuType.SUBS) ? "US$4.99" : "NT$30.00") + "\",\"price_currency_code\":\""
                        + (type.equals(SkuType.SUBS) ? "USD" : "TWD") + "\"}"));
            }
        } catch (Exception e) {
            // The SkuDetails constructor declares a checked JSONException, which this override
            // cannot throw, so it is wrapped.
            throw new RuntimeException(e);
        }
        // An empty list still gets an OK answer.
        new Handler(Looper.getMainLooper()).post(() -> l.onSkuDetailsResponse(ok(), found));
    }
}
