package com.obrifen.numberslearning.dialog;

import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obrifen.numberslearning.R;
import com.obrifen.numberslearning.util.Preferences;

public class RateDialogFragment extends DialogFragment {

	public static RateDialogFragment newInstance() {
		return new RateDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_rate, container, false);
		// Without an attached activity the fonts can't be loaded, so the layout is returned with
		// no fonts and no click handling.
		if (getActivity() == null)
			return view;
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/luckiestguy.ttf");
		Typeface tf2 = Typeface.createFromAsset(getActivity().getAssets(), "fonts/comic.ttf");

		TextView button = view.findViewById(R.id.dialog_rate_button);
		button.setTypeface(tf);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("market://details?id=com.obrifen.numberslearning"));
				// The flag is written only after startActivity returns; if no app can handle the
				// market URI, startActivity throws before the flag is written.
				startActivity(intent);

				new Preferences(getActivity()).setIsRate(true);
				dismiss();
			}
		});

		TextView text = view.findViewById(R.id.dialog_rate_text);
		text.setTypeface(tf2);
		view.findViewById(R.id.dialog_rate_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});


		return view;
	}

}
