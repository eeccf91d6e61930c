// Stand-in for the HT Google wrapper around Google sign-in and Play billing (not had here). Sign-in
// answers that the device has no Google account and billing answers unpaid; only a test sets an
// account or a purchase state.
package com.s.google;

import android.content.Context;
import android.content.Intent;

import com.s.core.entity.SError;
import com.s.google.pay.util.IabResult;
import com.s.google.pay.util.Purchase;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONObject;

public class HTGoogle {
    /** The device's Google account; null: none. */
    public static HTGoogleAccount account;
    /** -1: the player does not pay; a test sets 0 (purchased) or 2 (pending). */
    public static int purchaseState = -1;
    /** The purchases consumed so far. */
    public static final List<Purchase> consumed = new ArrayList<Purchase>();
    private static final HTGoogle instance = new HTGoogle();
    /** A pay is under way until its purchase is consumed or the flow fails. */
    public boolean isPaying;
    private final List<Purchase> owned = new ArrayList<Purchase>();
    private Context context;
    private HTGooglePayListener payListener;
    private HTGooglePayInfo payInfo;
    private String orderId;

    public static HTGoogle getInstance() {
        return instance;
    }

    public void init(Context context, String serverClientId) {
        this.context = context;
    }

    public void initGooglePay(Context context, String payKey, HTGooglePayListener listener) {
        this.payListener = listener;
    }

    public void login(HTGoogleLoginListener listener) {
        if (account == null) {
            listener.onHTGoogleLoginFailed(new SError(12501, "no Google account on this device"));
        } else {
            listener.onHTGoogleLoginCompleted(account);
        }
    }

    public void pay(HTGooglePayInfo info, String orderId) {
        this.payInfo = info;
        this.orderId = orderId;
        isPaying = true;
        purchase();
    }

    /** Runs the purchase flow of the current pay; an item bought and not yet consumed can't be bought again. */
    public void purchase() {
        for (Purchase purchase : owned) {
            if (purchase.getSku().equals(payInfo.sku)) {
                fail("item already owned");
                return;
            }
        }
        if (purchaseState < 0) {
            fail("unpaid");
            return;
        }
        try {
            Purchase purchase = new Purchase("inapp", new JSONObject().put("orderId", "GPA." + UUID.randomUUID())
                    .put("packageName", context.getPackageName()).put("productId", payInfo.sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", purchaseState)
                    .put("developerPayload", orderId).put("purchaseToken", UUID.randomUUID().toString()));
            owned.add(purchase);
            payListener.onHTGooglePayCompleted(new IabResult(0, "OK"), purchase);
        } catch (Exception e) {
            fail(e.toString());
        }
    }

    private void fail(String message) {
        isPaying = false;
        payListener.onHTGooglePayFailed(new SError(1, message));
    }

    /** Reports each purchase bought and not yet consumed. */
    public void queryPurchase() {
        for (Purchase purchase : new ArrayList<Purchase>(owned)) {
            payListener.onGooglePayQueryCompleted(new IabResult(0, "OK"), purchase);
        }
    }

    public void consume(Purchase purchase) {
        owned.remove(purchase);
        consumed.add(purchase);
        isPaying = false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroy() {
    }
}
