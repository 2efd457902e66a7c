/*
 * Dialog fragment that asks for the notification permission from its button and reports its own
 * lifecycle to a host listener. onCreateView calls onLoadAction once the view is built, and
 * onDismiss calls onDismissAction, so the listener must be set through setListener before the view
 * is created to receive both. The listener is a plain field, so a dialog the framework recreates
 * starts without one and both callbacks are skipped. The permission answer goes to the activity,
 * not to this dialog.
 */
package com.obrifen.numberslearning.dialog;

import android.Manifest;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.DialogFragment;

import com.obrifen.numberslearning.R;

/**
 * Offers the daily reminder. Its button asks for POST_NOTIFICATIONS with request code 889; the host
 * dismisses the dialog when the answer comes.
 */
public class AllowNotificationDialog extends DialogFragment {
    private AllowNotificationDialogListener mAllowNotificationDialogListener;

    public static AllowNotificationDialog newInstance() {
        return new AllowNotificationDialog();
    }

    public void setListener(AllowNotificationDialogListener allowNotificationDialogListener) {
        mAllowNotificationDialogListener = allowNotificationDialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_allow_notification, container, false);
        // Fonts and the click listener are set only while attached to an activity; otherwise the
        // bare layout is returned.
        if (getActivity() != null) {
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/luckiestguy.ttf");
            Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/comic.ttf");
            TextView button = view.findViewById(R.id.dialog_allow_notification_button);
            button.setTypeface(tf);
            // Asking through requireActivity makes the activity receive the answer in its
            // onRequestPermissionsResult.
            button.setOnClickListener(view1 -> ActivityCompat.requestPermissions(requireActivity(),
                    new String[]{Manifest.permission.POST_NOTIFICATIONS}, 889));
            TextView text = view.findViewById(R.id.dialog_allow_notification_text);
            text.setTypeface(tf2);
        }
        // Runs on every view creation, so the host hears it again whenever the view is rebuilt.
        if (mAllowNotificationDialogListener != null) {
            mAllowNotificationDialogListener.onLoadAction();
        }
        return view;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The listener runs before super.onDismiss, while the dialog is still attached.
        if (mAllowNotificationDialogListener != null) {
            mAllowNotificationDialogListener.onDismissAction();
        }
        super.onDismiss(dialog);
    }
}
