/*
 * Shows a subscription screen for one monthly subscription product and keeps a stored subscribed
 * flag in AppPreferences in step with the Play Billing library. onCreate builds the BillingClient
 * with a purchase listener and starts its connection. onResume reads the stored flag, leaves for
 * MaterialActivity if it is set, and asks the billing service for owned subscriptions. Purchases
 * found by that query are acknowledged, and the flag is set to true only from the acknowledgement
 * callback, while pending or other states clear it. The subscribe button queries the product's
 * details and launches the purchase flow, whose result arrives in the listener set in onCreate.
 */
package com.mirera.versepager.iap;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.mirera.versepager.R;
import com.mirera.versepager.new_nav.MaterialActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;
import preferences.AppPreferences;

public class SubscriptionGdprActivity extends AppCompatActivity {

    /**
     * Built once in onCreate; the other methods use it without a null check, so none of them may
     * run before onCreate has built it.
     */
    private BillingClient billingClient;
    private static final String LOG_TAG = "Subscription";
    /**
     * Play product id of the monthly subscription; the acknowledgement callback compares purchase
     * product ids against it, ignoring letter case.
     */
    private static final String PRODUCT_MONTHLY = "one_month_subs";
    /**
     * Holds just the monthly product id, filled by an instance initializer of an anonymous
     * ArrayList subclass.
     */
    private ArrayList<String> purchaseItemIDs = new ArrayList<String>() {
        {
            add(PRODUCT_MONTHLY);
        }
    };

    TextView tv_status;
    Button btn_monthly;
    Button btn_restore;
    private String TAG = "SubscriptionActivity";

    /**
     * Shows a long toast pinned to the top centre of the screen; on Android 7.1 (API 25) exactly,
     * the ToastCompat wrapper is used in place of the platform Toast, with the same settings.
     */
    private void displayToast(String message) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat toast = ToastCompat.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    /**
     * Acknowledges a subscription purchase
     */
    private void ackSubPurchase(final Purchase p) {
        // The purchase token identifies which purchase is acknowledged; the callback below runs
        // asynchronously, after this method has returned.
        AcknowledgePurchaseParams acknowledgePurchaseParams =
                AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(p.getPurchaseToken())
                        .build();
        billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                // Only a successful acknowledgement marks the user subscribed; any other response
                // code leaves the stored flag unchanged. Each product in the purchase is checked,
                // so a purchase holding the monthly id in any letter case, for example
                // ONE_MONTH_SUBS, sets the flag.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    List<String> products = p.getProducts();
                    for (String item : products) {
                        if (item.equalsIgnoreCase(PRODUCT_MONTHLY)) {
                            Log.e(TAG, "Purchase is acknowledged: "+ item+"");
                            // Save in SharedPreferences
                            AppPreferences.getInstance(SubscriptionGdprActivity.this).setSubscribed(true);
                        }
                    }
                }
            }
        });
    }

    /**
     * Schedule new subscription purchase
     */
    void LaunchSubPurchase(ProductDetails productDetails) {
        // Raw ArrayList, filled with exactly one ProductDetailsParams entry for the given product.
        ArrayList productDetailsParamsList = new ArrayList<>();
        // The first subscription offer is always used, so the product must carry at least one
        // offer; its token picks the base plan or offer that is charged.
        productDetailsParamsList.add(
                BillingFlowParams.ProductDetailsParams.newBuilder()
                        .setProductDetails(productDetails)
                        .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken()) // Get offerToken
                        .build()
        );

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .build();
        // Opens Google Play's purchase screen over this activity; the outcome is delivered to the
        // PurchasesUpdatedListener set in onCreate, not returned here.
        billingClient.launchBillingFlow(this, billingFlowParams);
    }

    /**
     * Launching and setting up Billing Client for PlayStore
     */
    void establishBillingConnection() {
        // On a dropped connection this calls itself again at once, except on devices whose
        // manufacturer, upper-cased, equals SAMSUNG, where the client stays disconnected until
        // another call reconnects it. Exceptions thrown while reconnecting are only logged.
        billingClient.startConnection(new BillingClientStateListener () {
            @Override
            public void onBillingServiceDisconnected() {
                try {
                    if (Build.MANUFACTURER != null) {
                        if (!Build.MANUFACTURER.toUpperCase().equals("SAMSUNG")) {
                            establishBillingConnection();
                        }
                    }
                } catch (IllegalStateException ed) {
                    Log.e(TAG, ed.getMessage());
                } catch (Exception ed) {
                    Log.e(TAG, ed.getMessage());
                }
            }
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Setup success is only logged; no purchase query is started from here.
                if (billingResult.getResponseCode() == BillingResponseCode.OK) {
                    // The BillingClient is ready.
                    Log.d(TAG, "Connection Established");
                }
            }
        });
    }

    /**
     * Find purchase status
     */
    private void findPurchaseStatus() {
        // When the client is not ready, this call only starts connecting and queries nothing, so
        // the stored flag and status text keep their current values until a later call finds the
        // client ready.
        if (!billingClient.isReady()) {
            establishBillingConnection();
        } else {
            // Asks for purchases of product type subs, the string form of
            // BillingClient.ProductType.SUBS.
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType("subs").build(),
                    new PurchasesResponseListener() {
                        @Override
                        public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                            // A failed query or a null list changes neither the text nor the flag.
                            if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
                                if (purchases.size() > 0) {
                                    for (Purchase item : purchases) {
                                        // PURCHASED items are acknowledged on every query, already
                                        // acknowledged ones included, because the flag is set to
                                        // true only in the acknowledgement callback. Any other
                                        // state clears the flag at once. So with one purchased and
                                        // one pending item, the final value depends on whether the
                                        // asynchronous acknowledgement finishes after the loop.
                                        if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                            ackSubPurchase(item);
                                            continue;
                                        } else {
                                            // PurchaseState.PENDING or CANCELED.
                                            Log.e(TAG, "PurchaseState.PENDING or CANCELED.");
                                            tv_status.setText(getString(R.string.monthly_not_subscribed));
                                            // Save in SharedPreferences
                                            AppPreferences.getInstance(SubscriptionGdprActivity.this).setSubscribed(false);
                                        }
                                    }
                                } else {
                                    // An OK result with an empty list means no subscription is
                                    // owned, so the text and the stored flag both say not
                                    // subscribed.
                                    Log.e(TAG, "Purchase NONE.");
                                    tv_status.setText(getString(R.string.monthly_not_subscribed));
                                    // Save in SharedPreferences
                                    AppPreferences.getInstance(SubscriptionGdprActivity.this).setSubscribed(false);
                                }
                            }
                        }
                    }
            );
        }
    }

    /**
     * Sets up the toolbar, builds the billing client, connects it and wires the subscribe button.
     * The client must exist before establishBillingConnection and before any button click.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_gdpr);
        tv_status = (TextView) findViewById(R.id.subscriptionIdTextView);
        // Setup toolbar
        Toolbar toolbar = (Toolbar)findViewById(R.id.subs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle("Subscribe for EEA and UK");
        // Remove toolbar's line in light theme
        if (AppPreferences.getInstance(this).getThemeColor() == 0) {
            // A theme color value of 0 is treated as the light theme here, and only then is the
            // action bar given a plain white background.
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }
        // enablePendingPurchases lets the client accept purchases that are paid later; those
        // arrive with a state other than PURCHASED and are passed over by the loop in the listener
        // below.
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener(new PurchasesUpdatedListener() {
                    @Override
                    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                        // A result other than OK, such as the user cancelling, leaves the text and
                        // flag unchanged. A PURCHASED item marks the user subscribed and opens
                        // MaterialActivity before the acknowledgement is sent. The acknowledgement
                        // is only sent when Play reports the purchase as not yet acknowledged.
                        if (billingResult.getResponseCode() == BillingResponseCode.OK && purchases != null) {
                            if (purchases.size() > 0) {
                                for (Purchase item : purchases) {
                                    if (item.getPurchaseState() == Purchase.PurchaseState.PURCHASED){
                                        tv_status.setText(getString(R.string.monthly_subscribed));
                                        // Save in SharedPreferences
                                        AppPreferences.getInstance(SubscriptionGdprActivity.this).setSubscribed(true);
                                        startActivity(new Intent(SubscriptionGdprActivity.this, MaterialActivity.class));
                                        finish();
                                        if (!item.isAcknowledged()) {
                                            // Grant entitlement to the user.
                                            ackSubPurchase(item);
                                        }
                                    }
                                }
                            } else {
                                // An OK result with an empty list clears the subscribed state.
                                tv_status.setText(getString(R.string.monthly_not_subscribed));
                                // Save in SharedPreferences
                                AppPreferences.getInstance(SubscriptionGdprActivity.this).setSubscribed(false);
                            }
                        }
                    }
                })
                .build();
        establishBillingConnection();
        btn_monthly = (Button) findViewById(R.id.subscribeButton);
        btn_monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                processSubPurchase();
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation opens MaterialActivity only for subscribed users; everyone else just
        // closes this screen.
        if (item.getItemId() == android.R.id.home) {
            // If user is subscribed then back to main activity
            if (AppPreferences.getInstance(this).getSubscribed()) {
                startActivity(new Intent(this, MaterialActivity.class));
            }
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The stored flag gives an immediate answer before billing replies, and a subscribed user
        // is sent to MaterialActivity. findPurchaseStatus still runs afterwards in both branches,
        // and its asynchronous result may change the flag again.
        if (AppPreferences.getInstance(this).getSubscribed()) {
            tv_status.setText(getString(R.string.monthly_subscribed));
            startActivity(new Intent(this, MaterialActivity.class));
            finish();
        } else {
            tv_status.setText(getString(R.string.monthly_not_subscribed));
        }
        findPurchaseStatus();
        Log.d(TAG, "onResume : " + AppPreferences.getInstance(this).getSubscribed());
    }

    /**
     * Looks up the monthly product's details asynchronously. When at least one result comes back,
     * it starts the purchase flow with the first one; a null or empty list is only logged.
     */
    void processSubPurchase() {
        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(
                QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(PRODUCT_MONTHLY)
                        .setProductType(BillingClient.ProductType.SUBS)
                        .build());
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
        billingClient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         List<ProductDetails> productDetailsList) {
                        // Process the result
                        if (productDetailsList != null && productDetailsList.size() > 0) {
                            LaunchSubPurchase(productDetailsList.get(0));
                            // The logged price is the first pricing phase of the first offer, the
                            // same offer that LaunchSubPurchase charges.
                            Log.e(TAG, "Product Price"+productDetailsList.get(0).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice());
                        } else {
                            Log.e(TAG, "onProductDetailsResponse returned nothing!");
                        }
                    }
                }
        );
    }

}
