/*
 * Offers a single monthly subscription through the billing client and keeps a stored subscribed
 * flag in step with the user's purchases; other screens read that flag, for example to decide
 * whether to show ads. onCreate builds the client with a purchase listener and starts a
 * connection. The subscribe button queries the product's details and launches the purchase flow
 * with its first offer. onResume first shows the stored flag, then, if the client is connected,
 * queries subscriptions, acknowledging purchased ones and clearing the flag for anything else.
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
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;
import com.mirera.versepager.R;
import com.mirera.versepager.new_nav.MaterialActivity;

import java.util.ArrayList;
import java.util.List;

import me.drakeet.support.toast.ToastCompat;
import preferences.AppPreferences;

public class SubscriptionActivity extends AppCompatActivity {
    private static final String LOG_TAG = "Subscription";

    /**
     * This product id is used both to query the subscription's details and to match acknowledged
     * purchases, where it is compared ignoring case.
     */
    private static final String PRODUCT_MONTHLY = "one_month_subs";

    private BillingClient billingClient;

    private ArrayList<String> purchaseItemIDs = new ArrayList<String>() {
        {add(PRODUCT_MONTHLY);}
    };

    private String TAG = "SubscriptionActivity";

    Button btn_monthly, btn_restore;
    TextView tv_status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe_v2_new);

        // textview
        tv_status = (TextView) findViewById(R.id.subscriptionIdTextView);

        // set actionbar
        Toolbar toolbar = findViewById(R.id.subs_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_arrow_back_black_24dp);
        getSupportActionBar().setTitle("Subscribe");

        // check if white background
        if (AppPreferences.getInstance(this).getThemeColor() == 0) {
            getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        }


        // set up billing client
        billingClient = BillingClient.newBuilder(this)
                .enablePendingPurchases()
                .setListener((billingResult, list) -> {
                    // Only an OK result with a non-null list changes anything. Each purchase in
                    // PURCHASED state shows the subscribed text, sets the flag and is acknowledged
                    // if it has not been yet; pending purchases leave the state as it was. An
                    // empty list marks the user as not subscribed.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                            && list != null) {
                        if (list.size() > 0) {
                            for (Purchase p : list) {
                                if (p.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                    tv_status.setText(getString(R.string.monthly_subscribed));
                                    // save to preference
                                    AppPreferences.getInstance(this).setSubscribed(true);

                                    if (!p.isAcknowledged()) {
                                        ackSubPurchase(p);
                                    }

                                }
                            }
                        } else {
                            tv_status.setText(getString(R.string.monthly_not_subscribed));
                            // save to preference
                            AppPreferences.getInstance(this).setSubscribed(false);
                        }
                    }
                })
                .build();

        // The connection completes asynchronously; if onResume runs before the client is ready,
        // findPurchaseStatus starts another connection instead of querying, and the stored flag
        // stays on screen.
        establishBillingConnection();


        // subscribe button
        btn_monthly = (Button) findViewById(R.id.subscribeButton);
        btn_monthly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The purchase flow needs a connected client, and its outcome arrives through the
                // purchases listener set above, not here.
                processSubPurchase();
            }
        });

    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow opens the main activity with a new intent and finishes this screen.
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent(this, MaterialActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Shows the stored subscription status, then refreshes it
     * from the user's current purchases.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (AppPreferences.getInstance(this).getSubscribed()) {
            tv_status.setText(getString(R.string.monthly_subscribed));

        } else {
            tv_status.setText(getString(R.string.monthly_not_subscribed));


        }
        findPurchaseStatus();

        // debug log
        Log.d(TAG, "onResume : " + (AppPreferences.getInstance(this).getSubscribed()));
    }

    /**
     * Called from onCreate, from findPurchaseStatus when the client is not ready, and from its own
     * disconnect callback. A successful setup only logs; it does not rerun the purchase status
     * query.
     */
    void establishBillingConnection() {
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d(TAG, "Connection Established");
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // reconnect only if not samsung.
                try {
                    // After a disconnect the connection is restarted unless the upper-cased
                    // manufacturer string equals one fixed name, so on other devices it keeps
                    // reconnecting for as long as the service keeps disconnecting.
                    String manufacturer = Build.MANUFACTURER;
                    if (manufacturer != null) {
                        if (!manufacturer.toUpperCase().equals("SAMSUNG")) {
                            establishBillingConnection();
                        }
                    }
                } catch (IllegalStateException ise) {
                    Log.e(TAG, ise.getMessage());
                } catch (Exception e) {
                    Log.e(TAG, e.getMessage());
                }


            }
        });
    }


    /**
     * Queries details for the monthly product as a subscription. The answer comes back in a
     * callback, where the first product found launches the purchase flow. A null or empty list
     * only logs a message, so tapping the button then has no visible effect.
     */
    void processSubPurchase() {
        //Adding the list of productType

        ArrayList<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(QueryProductDetailsParams.Product.newBuilder()
                .setProductId(PRODUCT_MONTHLY)
                .setProductType("subs")
                .build());

        // build the product details params
        QueryProductDetailsParams queryProductDetailsParams = QueryProductDetailsParams.newBuilder()
                .setProductList(productList)
                .build();


        billingClient.queryProductDetailsAsync(queryProductDetailsParams, new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> list) {
                String response = null;
                // Process the result.
                if (list != null && list.size() > 0) {
                    LaunchSubPurchase(list.get(0));
                    // The price is read only for the log line, from the first pricing phase of the
                    // first offer, after the flow has already been launched.
                    response = "Product Price" + (list.get(0)).getSubscriptionOfferDetails().get(0).getPricingPhases().getPricingPhaseList().get(0).getFormattedPrice();

                } else {
                    response = "onProductDetailsResponse returned nothing!";
                }

                Log.e(TAG, response);

            }
        });
    }

    /**
     * Uses the offer token of the first subscription offer listed for the product. The flow runs
     * over this activity and reports its result to the purchases listener.
     */
    void LaunchSubPurchase(ProductDetails productDetails) {
        ArrayList<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails)
                .setOfferToken(productDetails.getSubscriptionOfferDetails().get(0).getOfferToken())
                .build()
        );

        // build the purchase params, using the list above: productDetailsParamsList
        BillingFlowParams queryPurchase = BillingFlowParams.newBuilder().setProductDetailsParamsList(productDetailsParamsList).build();

        // launch the purchase flow
        billingClient.launchBillingFlow(this, queryPurchase);
    }

    /**
     * If the client is not connected, only a connection is started, and the status stays as
     * onResume set it from the stored flag. Otherwise every returned subscription is checked:
     * PURCHASED ones are acknowledged, and any other state shows the not-subscribed text and
     * clears the flag. An empty list also clears it.
     */
    private void findPurchaseStatus() {
        if (!billingClient.isReady()) {
            establishBillingConnection();
        } else {
            billingClient.queryPurchasesAsync(
                    QueryPurchasesParams.newBuilder().setProductType(BillingClient.SkuType.SUBS).build(),
                    (billingResult, purchases) -> {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && purchases != null) {
                            if (purchases.size() > 0) {
                                for (Purchase purchase : purchases) {
                                    if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                                        // Acknowledgement is requested here without checking
                                        // isAcknowledged, and the flag becomes true only in its
                                        // success callback. The status text is not changed on this
                                        // path, so it keeps what onResume showed.
                                        ackSubPurchase(purchase);
                                    } else {
                                        Log.e(TAG, "PurchaseState.PENDING or CANCELED.");
                                        tv_status.setText(getString(R.string.monthly_not_subscribed));
                                        // save to preference
                                        AppPreferences.getInstance(this).setSubscribed(false);
                                    }
                                }
                            } else {
                                Log.e(TAG, "Purchase NONE.");
                                tv_status.setText(getString(R.string.monthly_not_subscribed));
                                // save to preference
                                AppPreferences.getInstance(this).setSubscribed(false);
                            }

                        }
                    }
            );
        }
    }

    /**
     * Sends the purchase token for acknowledgement. On an OK result, any product id that matches
     * the monthly product, compared ignoring case, sets the stored flag to true; a failed
     * acknowledgement leaves the flag unchanged.
     */
    private void ackSubPurchase(final Purchase subPurchase) {
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setPurchaseToken(subPurchase.getPurchaseToken()).build(),
                billingResult -> {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        for (String sku : subPurchase.getProducts()) {
                            if (sku.equalsIgnoreCase(PRODUCT_MONTHLY)) {
                                Log.e(TAG, "Purchase is acknowledged: " + sku);
                                AppPreferences.getInstance(this).setSubscribed(true);


                            }
                        }
                    }

                });

    }

    private void displayToast(String textToShow) {
        // On API level 25 (N_MR1) the ToastCompat wrapper is used in place of the platform Toast;
        // both branches show the text for a long duration at the top center.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N_MR1) {
            ToastCompat toast = ToastCompat.makeText(getApplicationContext(), textToShow, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(getApplicationContext(), textToShow, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }


    }
}
