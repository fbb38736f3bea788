/* Stand-in for Play Billing (AcknowledgePurchaseResponseListener): no store is reached; it answers unpaid. */
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
