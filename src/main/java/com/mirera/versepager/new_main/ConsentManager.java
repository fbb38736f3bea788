/*
 * Wraps the User Messaging Platform consent API behind one shared instance. getInstance creates
 * the wrapper from the given context on the first call and returns that same object afterwards,
 * ignoring later contexts. gatherConsent refreshes the consent information and, if the update
 * succeeds, shows a consent form when one is needed, reporting the outcome through one callback.
 * canRequestAds and isPrivacyOptionsRequired read state that this update refreshes, so they are
 * best read after gatherConsent has called back.
 */
package com.mirera.versepager.new_main;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;

public class ConsentManager {

    public interface ConsentGatheringListener {
        void consentGatheringComplete(FormError error);  // Pass FormError to handle errors
    }

    private static ConsentManager instance;
    private final ConsentInformation consentInformation;

    private ConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    public static ConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    /**
     * The listener is called once. After a successful update it gets the form error, or null when
     * the form step ends without one. If the update request fails, it gets that error and no form
     * is shown.
     */
    public void gatherConsent(Activity activity, ConsentGatheringListener listener) {
        ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(activity)
                .build();

        ConsentRequestParameters params = new ConsentRequestParameters.Builder()
                .setConsentDebugSettings(debugSettings)
                .build();

        consentInformation.requestConsentInfoUpdate(activity,
                params,
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, formError -> listener.consentGatheringComplete(formError)),
                requestConsentError -> listener.consentGatheringComplete(requestConsentError));
    }

    /**
     * Returns true only for REQUIRED; both NOT_REQUIRED and UNKNOWN give false.
     */
    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
