/*
 * Shows a privacy notice that can't be cancelled and whose button records consent in Preferences
 * and then dismisses it. The text joins two string resources with a tappable link to the policy
 * page. An optional PrivacyDialogListener, set through setListener, receives onLoadAction when the
 * view is built and onDismissAction when the dialog closes. The listener lives only in a field, so
 * a dialog the system recreates has no listener until setListener is called again.
 */
package com.obrifen.numberslearning.dialog;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obrifen.numberslearning.R;
import com.obrifen.numberslearning.util.Preferences;

public class PrivacyDialog extends DialogFragment {
    private PrivacyDialogListener mPrivacyDialogListener;

    public static PrivacyDialog newInstance() {
        return new PrivacyDialog();
    }

    /**
     * Must be called before the view is created, or the onLoadAction call for this showing is
     * missed.
     */
    public void setListener(PrivacyDialogListener privacyDialogListener) {
        mPrivacyDialogListener = privacyDialogListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Back presses and outside taps can't close the dialog, so the user can leave it only
        // through the consent button.
        setCancelable(false);
        setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_privacy, container, false);
        if (getActivity() != null) {
            Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/luckiestguy.ttf");
            Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/comic.ttf");
            TextView button = view.findViewById(R.id.dialog_privacy_button);
            button.setTypeface(tf);
            button.setOnClickListener(view1 -> {
                new Preferences(getActivity()).setPrivacy(true);
                dismiss();
            });
            TextView text = view.findViewById(R.id.dialog_privacy_text);
            text.setTypeface(tf2);
            // LinkMovementMethod makes the anchor in the HTML text respond to taps; without it the
            // link is drawn but does nothing.
            text.setMovementMethod(LinkMovementMethod.getInstance());
            text.setText(Html.fromHtml(getString(R.string.privacy_msg) + " " +
                    "<a href=\"http://privacy-site.example/privacy.html\">" +
                    getString(R.string.privacy_details) + "</a>  "));
        }
        if (mPrivacyDialogListener != null) {
            mPrivacyDialogListener.onLoadAction();
        }
        return view;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Notifies the listener before the fragment's own dismiss handling runs.
        if (mPrivacyDialogListener != null) {
            mPrivacyDialogListener.onDismissAction();
        }
        super.onDismiss(dialog);
    }
}
