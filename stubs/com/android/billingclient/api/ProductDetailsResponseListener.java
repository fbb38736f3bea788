/* Stand-in for Play Billing (ProductDetailsResponseListener): no store is reached; it answers unpaid. */
package com.android.billingclient.api;

import java.util.List;

public interface ProductDetailsResponseListener {
    void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetails);
}
