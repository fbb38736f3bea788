/* Stand-in for Play Billing (ProductDetails): no store is reached; it answers unpaid. */
package com.android.billingclient.api;

import java.util.List;

/** No store offers a product here, so no details are ever made; these are the parts the app reads. */
public abstract class ProductDetails {
    public abstract List<SubscriptionOfferDetails> getSubscriptionOfferDetails();

    public abstract static class SubscriptionOfferDetails {
        public abstract String getOfferToken();

        public abstract PricingPhases getPricingPhases();
    }

    public abstract static class PricingPhases {
        public abstract List<PricingPhase> getPricingPhaseList();
    }

    public abstract static class PricingPhase {
        public abstract String getFormattedPrice();
    }
}
