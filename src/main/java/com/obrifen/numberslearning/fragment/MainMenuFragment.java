/*
 * Runs the app's main menu screen. It wires five image buttons to the learning and game screens
 * and to rating and more-apps dialogs, and sends every screen launch through one result launcher,
 * which picks a review prompt or an interstitial ad from a stored count of games opened. On
 * creation it starts the ad-consent flow and schedules a daily broadcast alarm. When the view is
 * built it chains first-run dialogs: the privacy dialog comes first, then on Android 13 and later
 * a notification dialog. The interstitial field holds at most one loaded ad, and a new one is
 * loaded after each one is shown.
 */
package com.obrifen.numberslearning.fragment;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.obrifen.numberslearning.R;
import com.obrifen.numberslearning.activity.GameOneActivity;
import com.obrifen.numberslearning.activity.GameTwoActivity;
import com.obrifen.numberslearning.activity.LearnActivity;
import com.obrifen.numberslearning.dialog.AllowNotificationDialog;
import com.obrifen.numberslearning.dialog.AllowNotificationDialogListener;
import com.obrifen.numberslearning.dialog.MoreDialogFragment;
import com.obrifen.numberslearning.dialog.PrivacyDialog;
import com.obrifen.numberslearning.dialog.PrivacyDialogListener;
import com.obrifen.numberslearning.dialog.RateDialogFragment;
import com.obrifen.numberslearning.firebase.ConfigSingleton;
import com.obrifen.numberslearning.listener.MyOnTouchListener;
import com.obrifen.numberslearning.service.NotifBroadcastReceiver;
import com.obrifen.numberslearning.task.TaskFragment;
import com.obrifen.numberslearning.util.MySoundManager;
import com.obrifen.numberslearning.util.Preferences;
import com.obrifen.numberslearning.viewmodels.MainMenuViewModel;

import java.util.Calendar;

public class MainMenuFragment extends TaskFragment {

    // Layout
    private ImageView mLearnButton;
    private ImageView mGameOneButton;
    private ImageView mGameTwoButton;
    private ImageView mMoreAppsButton;
    private ImageView mRateAppsButton;

    // Sound
    private MySoundManager mSoundManager;

    /**
     * Taken from the hosting activity's ViewModelProvider, so the fragment shares this instance
     * with anything else scoped to the same activity.
     */
    private MainMenuViewModel viewModel;

    // Others
    private InterstitialAd mInterstitialAd;

    private MyOnTouchListener mOnTouchEffect;
    private Preferences mPreferences;

    /**
     * Assigned only in checkAdsContestDialog, and only when an activity is attached; showForm
     * checks it for null before use.
     */
    private ConsentInformation consentInformation;

    /**
     * Holds the most recently loaded consent form; each successful loadForm replaces it before
     * showForm runs.
     */
    private ConsentForm fragmentConsentForm;

    /**
     * Created in onCreate only when a context is available; showRateNative dereferences it
     * directly, so it relies on that assignment.
     */
    private ReviewManager reviewManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The order here is consent check first, then view model, review manager, shared
        // singletons and preferences, and finally the alarm, which needs an attached activity for
        // its intent and system service.
        super.onCreate(savedInstanceState);
        checkAdsContestDialog();
        viewModel = new ViewModelProvider(requireActivity()).get(MainMenuViewModel.class);


        if (getContext() != null) {
            reviewManager = ReviewManagerFactory.create(getContext());
        }

        ConfigSingleton.getInstance();

        mSoundManager = MySoundManager.getInstance(getActivity());
        mOnTouchEffect = MyOnTouchListener.getInstance(getActivity());
        mPreferences = new Preferences(getActivity());


        //Set the alarm for notification
        try {
            // Set the alarm to start at approximately 17:30
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            // Only hour and minute are overwritten; seconds and milliseconds keep the current
            // clock values. Example: at 18:05:42 the calendar becomes today 17:30:42, which is not
            // after now, so a day is added and the first trigger is tomorrow 17:30:42; at 09:00:10
            // it stays today 17:30:10.
            calendar.set(Calendar.HOUR_OF_DAY, 17);
            calendar.set(Calendar.MINUTE, 30);
            // Once today's 17:30 has passed, the first reminder comes tomorrow.
            if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
                calendar.add(Calendar.DAY_OF_YEAR, 1);
            }

            // The same receiver intent and request code 0 give the same PendingIntent each time,
            // so setRepeating replaces the previous alarm instead of adding another one every time
            // the fragment is created.
            Intent intent = new Intent(getActivity(), NotifBroadcastReceiver.class);

            PendingIntent pendingIntent;

            // FLAG_IMMUTABLE exists only from API 23 and is required on API 31 and later, hence
            // the version split; FLAG_UPDATE_CURRENT refreshes any extras on an existing
            // PendingIntent.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getBroadcast(getContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

            }

            if (getActivity() != null) {
                AlarmManager alarmManager = (AlarmManager) getActivity().getSystemService(Context.ALARM_SERVICE);

                // RTC_WAKEUP wakes the device, and the alarm repeats every day. From API 19
                // repeating alarms are inexact.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);

            }

        } catch (Exception e) {
            // Any failure while scheduling is logged and swallowed, so the menu still opens with
            // no alarm set.
            Log.e("Error", e.toString());
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_main_menu, container, false);

        mLearnButton = view.findViewById(R.id.learn_button);
        mGameOneButton = view.findViewById(R.id.game_one_button);
        mGameTwoButton = view.findViewById(R.id.game_two_button);
        mMoreAppsButton = view.findViewById(R.id.more_apps_button);
        mRateAppsButton = view.findViewById(R.id.rate_apps_button);


        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        mOnTouchEffect.makeSmallerObject(mLearnButton);
        mOnTouchEffect.makeSmallerObject(mGameOneButton);
        mOnTouchEffect.makeSmallerObject(mGameTwoButton);
        mOnTouchEffect.makeSmallerObject(mMoreAppsButton);
        mOnTouchEffect.makeSmallerObject(mRateAppsButton);


        // The games-opened counter is increased before launching, so the result callback sees a
        // count that includes this launch; the same pattern repeats for both game buttons.
        mLearnButton.setOnClickListener(v -> {
            mSoundManager.playTapSound(getActivity());
            mPreferences.setGameOpened(mPreferences.getGameOpened() + 1);
            Intent mIntent = new Intent(getActivity(), LearnActivity.class);
            // Launching through generalRegistrar rather than startActivity is what makes the
            // review-or-ad logic run when the user comes back.
            generalRegistrar.launch(mIntent);
            if (getActivity() != null) {
                // Called right after the launch so these enter and exit animations apply to this
                // transition; each button uses its own pair.
                getActivity().overridePendingTransition(R.anim.animation1, R.anim.animation2);
            }
        });

        mGameOneButton.setOnClickListener(v -> {
            mSoundManager.playTapSound(getActivity());
            mPreferences.setGameOpened(mPreferences.getGameOpened() + 1);
            Intent mIntent = new Intent(getActivity(), GameOneActivity.class);
            generalRegistrar.launch(mIntent);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.animation5, R.anim.animation6);
            }
        });

        mGameTwoButton.setOnClickListener(v -> {
            mSoundManager.playTapSound(getActivity());
            mPreferences.setGameOpened(mPreferences.getGameOpened() + 1);
            Intent mIntent = new Intent(getActivity(), GameTwoActivity.class);
            generalRegistrar.launch(mIntent);
            if (getActivity() != null) {
                getActivity().overridePendingTransition(R.anim.animation7, R.anim.animation8);
            }
        });


        if (ConfigSingleton.getInstance().isReklamyOn()) {
            mMoreAppsButton.setVisibility(View.INVISIBLE);

        } else {
            mMoreAppsButton.setVisibility(View.INVISIBLE);
        }

        mMoreAppsButton.setOnClickListener(v -> {
            mSoundManager.playTapSound(getActivity());
            if (getActivity() != null) {
                MoreDialogFragment.newInstance().show(getActivity().getSupportFragmentManager(), "more_dialog");
            }
        });

        // A tap always shows the app's own rate dialog, even if the user has already rated.
        mRateAppsButton.setOnClickListener(v -> {
            mSoundManager.playTapSound(getActivity());
            showRateDialog();
        });

        // The rate button is hidden only when the open count is exactly 1; any other count,
        // including 0, shows it.
        if (mPreferences.getNumberOpened() == 1) {
            mRateAppsButton.setVisibility(View.INVISIBLE);
        } else {
            mRateAppsButton.setVisibility(View.VISIBLE);
        }

        // Showing rate dialog
        if (!mPreferences.getIsRate()) {
            // The automatic rate dialog appears only on opens 3, 5, 7, 10, 13 and 16, and only
            // while the rated flag is false; for example the 4th open shows nothing, the 5th shows
            // the dialog, and opens above 16 never trigger it.
            if (mPreferences.getNumberOpened() == 3 || mPreferences.getNumberOpened() == 5 || mPreferences.getNumberOpened() == 7 || mPreferences.getNumberOpened() == 10 || mPreferences.getNumberOpened() == 13 || mPreferences.getNumberOpened() == 16) {
                showRateDialog();
            }
        }

        // Privacy comes first. When it has not been accepted, the notification dialog waits for
        // the privacy dialog's dismissal callback, so the two dialogs appear one after the other
        // rather than together.
        if (!mPreferences.isPrivacy()) {
            showPrivacyDialog();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (!mPreferences.isNotificationDialog()) showNotificationDialog();
        }


        // Has no effect when ads are off, an ad is already held or no activity is attached.
        loadInterstitial();
    }

    @Override
    public void onResume() {
        super.onResume();

        runTaskCallback(() -> {
            if (ConfigSingleton.getInstance().isReklamyOn()) {
                mMoreAppsButton.setVisibility(View.INVISIBLE);
            } else {
                mMoreAppsButton.setVisibility(View.INVISIBLE);

            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * MyRate Dialog
     */
    void showRateDialog() {
        // Shown through runTaskCallback and only when an activity is attached. It is reached from
        // the rate button, from the open-count check, from game-count returns and as the fallback
        // when the in-app review request fails.
        runTaskCallback(() -> {
            if (getActivity() != null) {
                RateDialogFragment rateDialog = RateDialogFragment.newInstance();
                rateDialog.show(getActivity().getSupportFragmentManager(), "rate_dialog");
            }
        });
    }

    /**
     * Registered as a field initializer because registerForActivityResult must be called before
     * the fragment is created. The callback ignores the result code and decides only from the
     * stored flags.
     */
    private final ActivityResultLauncher<Intent> generalRegistrar = registerForActivityResult(
            new ActivityResultContracts.StartActivityForResult(),
            result -> {
                if (!mPreferences.getIsRate()) {
                    // While not rated, game counts 2, 7 and 10 ask for the in-app review, counts
                    // 4, 14 and 18 show the app's own rate dialog, and any other count falls
                    // through to the interstitial. Example: returning with a count of 3 shows an
                    // ad, and with a count of 4 the rate dialog appears and no ad is shown.
                    if (mPreferences.getGameOpened() == 2 || mPreferences.getGameOpened() == 4 || mPreferences.getGameOpened() == 7 || mPreferences.getGameOpened() == 10 || mPreferences.getGameOpened() == 14 || mPreferences.getGameOpened() == 18) {
                        if (mPreferences.getGameOpened() == 2 || mPreferences.getGameOpened() == 7 || mPreferences.getGameOpened() == 10) {
                            showRateNative();
                        } else {
                            showRateDialog();
                        }
                    } else {
                        if (ConfigSingleton.getInstance().isReklamyOn()) {
                            // The reference is null until a load succeeds and again right after an
                            // ad is shown, so a return in that window shows nothing.
                            if (mInterstitialAd != null) {
                                if (getActivity() != null) {
                                    mInterstitialAd.show(getActivity());
                                }
                            }
                        }
                    }
                } else {
                    // Once the user has rated, every return shows an interstitial when ads are on
                    // and one is ready.
                    if (ConfigSingleton.getInstance().isReklamyOn()) {
                        if (mInterstitialAd != null) {
                            if (getActivity() != null) {
                                mInterstitialAd.show(getActivity());
                            }
                        }
                    }
                }
            }
    );

    private void showPrivacyDialog() {
        runTaskCallback(() -> {
            PrivacyDialog privacyDialog = PrivacyDialog.newInstance();
            privacyDialog.setListener(new PrivacyDialogListener() {
                @Override
                public void onLoadAction() {

                }

                @Override
                public void onDismissAction() {
                    // A fresh Preferences is built here, which shadows the field, so the flag is
                    // read at dismissal time.
                    Preferences mPreferences = new Preferences(getActivity());
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        if (!mPreferences.isNotificationDialog()) showNotificationDialog();
                    }
                }
            });
            if (getActivity() != null) {
                privacyDialog.show(getActivity().getSupportFragmentManager(), "PrivacyDialog");
            }
        });
    }

    private void showRateNative() {
        // requestReviewFlow is asynchronous. On success the review flow is launched with the
        // returned ReviewInfo; on failure the app's own rate dialog is shown instead.
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We can get the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();

                if (getActivity() != null) {
                    Task<Void> flow = reviewManager.launchReviewFlow(getActivity(), reviewInfo);
                    flow.addOnCompleteListener(task1 -> {
                        // The flow has finished. The API does not indicate whether the user
                        // reviewed or not, or even whether the review dialog was shown. Thus, no
                        // matter the result, we continue our app flow.
                    });
                }

            } else {
                // There was some problem, fall back to the own rate dialog.
                showRateDialog();
            }
        });
    }

    /**
     * Loads only when the config flag allows ads, no ad is already held and an activity is
     * attached, which keeps at most one ad in mInterstitialAd.
     */
    private void loadInterstitial() {
        if (ConfigSingleton.getInstance().isReklamyOn()) {
            if (mInterstitialAd == null && getActivity() != null) {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(getActivity(), "ca-app-pub-0000000000000000/0000000000", adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.
                        mInterstitialAd = interstitialAd;
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the reference as soon as the ad is shown stops the same
                                // ad from being shown twice, and the next load starts immediately
                                // so an ad can be ready for the next return.
                                mInterstitialAd = null;
                                loadInterstitial();
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                            }

                        });

                    }

                    // No retry happens here; the next attempt is the next onViewCreated call or
                    // the next successful show.
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        // Handle the error
                        mInterstitialAd = null;
                    }
                });


            }

        }
    }


    /**
     * Called from onCreate. A successful consent-info update loads a form only when one is
     * available, and loadForm then hands it to showForm; update failures are ignored.
     */
    private void checkAdsContestDialog() {
        // Set tag for under age of consent. false means users are not under age
        // of consent.
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(true)
                .build();

        if (getActivity() != null) {
            consentInformation = UserMessagingPlatform.getConsentInformation(getActivity());
            consentInformation.requestConsentInfoUpdate(
                    getActivity(),
                    params,
                    new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                        @Override
                        public void onConsentInfoUpdateSuccess() {
                            // The consent information state was updated.
                            // You are now ready to check if a form is available.
                            if (consentInformation.isConsentFormAvailable()) {
                                loadForm();
                            }
                        }
                    },
                    new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                        @Override
                        public void onConsentInfoUpdateFailure(FormError formError) {
                        }
                    });
        }
    }

    // Call this method when there's a need to show the consent form.
    private void showForm() {
        // All three references must be present, and the form is shown only while consent status is
        // REQUIRED; any other status leaves the form unshown.
        if (fragmentConsentForm != null && consentInformation != null && getActivity() != null) {
            if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                fragmentConsentForm.show(getActivity(),
                        new ConsentForm.OnConsentFormDismissedListener() {
                            @Override
                            public void onConsentFormDismissed(FormError formError) {
                                // Handle dismissal by reloading form.

                                if (consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.OBTAINED) {
                                    // App can start requesting ads.
                                }
                                // Reloading after dismissal runs showForm again through the load
                                // callback, so the form reappears for as long as the status stays
                                // REQUIRED and stops once it changes.
                                loadForm();
                            }
                        });
            }
        }

    }

    /**
     * Each success stores the new form and shows it right away; load failures are ignored and
     * leave the previous form in place.
     */
    private void loadForm() {
        if (getActivity() != null) {
            // Loads a consent form. Must be called on the main thread.
            UserMessagingPlatform.loadConsentForm(
                    getActivity(),
                    new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                        @Override
                        public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                            fragmentConsentForm = consentForm;
                            showForm();
                        }
                    },
                    new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                        @Override
                        public void onConsentFormLoadFailure(FormError formError) {
                        }
                    }
            );
        }
    }


    /**
     * Ask user for allowing receiving notifications
     */
    private final AllowNotificationDialogListener allowNotificationDialogListener = new AllowNotificationDialogListener() {
        @Override
        public void onLoadAction() {

        }

        @Override
        public void onDismissAction() {
            // Storing the flag on dismissal stops both onViewCreated and the privacy-dismissal
            // path from offering this dialog again.
            Preferences mPreferences = new Preferences(getActivity());
            mPreferences.setNotificationDialog(true);
        }
    };

    /**
     * The tag used here must match the one looked up in onCustomRequestPermissionsResult, or that
     * method cannot find and dismiss the dialog.
     */
    public void showNotificationDialog() {
        runTaskCallback(() -> {
            AllowNotificationDialog allowNotificationDialog = AllowNotificationDialog.newInstance();
            allowNotificationDialog.setListener(allowNotificationDialogListener);
            if (getActivity() != null) {
                allowNotificationDialog.show(getActivity().getSupportFragmentManager(), "allow_notification_dialog");
            }
        });
    }


    /**
     * Notification permission result: dismisses the allow notification dialog.
     */
    public void onCustomRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {

        // Only results with request code 889 are handled; any other code is ignored.
        if (requestCode == 889) {
            // An empty grantResults array, as with a cancelled request, is treated the same as a
            // denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                // does not have permission
                if (getActivity() != null) {
                    ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), Manifest.permission.POST_NOTIFICATIONS);
                }
            }

            // The dialog is dismissed whether or not the permission was granted. instanceof is
            // false for a null lookup, so a dialog that is already gone is skipped, and any
            // exception from the lookup or dismiss is only logged.
            if (getActivity() != null) {
                try {
                    Fragment fragment = getActivity().getSupportFragmentManager().findFragmentByTag("allow_notification_dialog");
                    if (fragment instanceof AllowNotificationDialog) {
                        ((AllowNotificationDialog) fragment).dismiss();
                    }
                } catch (Exception e) {
                    Log.e("error", e.toString());
                }

            }
        }
    }


}
