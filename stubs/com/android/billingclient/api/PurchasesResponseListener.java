/* Stand-in for Play Billing (PurchasesResponseListener): no store is reached; it answers unpaid. */
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesResponseListener {
    void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases);
}
