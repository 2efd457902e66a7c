// Stand-in for the User Messaging Platform's ConsentInformation (not served here). There is no consent server:
// consent is REQUIRED, with a form available, until a form has been shown in this process (this Application),
// then OBTAINED.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class ConsentInformation {
    static Context sObtainedFor;
    private final Context mApplication;

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }

    public static final class ConsentStatus {
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    ConsentInformation(Context context) {
        mApplication = context.getApplicationContext();
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        successListener.onConsentInfoUpdateSuccess();
    }

    public boolean isConsentFormAvailable() {
        return getConsentStatus() == ConsentStatus.REQUIRED;
    }

    public int getConsentStatus() {
        return sObtainedFor == mApplication ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
    }
}
