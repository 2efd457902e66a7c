// Stand-in for the User Messaging Platform's consent form (not served here). There is no consent server and no
// form to draw: show logs it, records that consent was obtained for this process and reports the dismissal.
package com.google.android.ump;

import android.app.Activity;
import android.util.Log;

public class ConsentForm {

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        Log.i("ConsentForm", "consent form shown");
        ConsentInformation.sObtainedFor = activity.getApplication();
        listener.onConsentFormDismissed(null);
    }
}
