package com.obrifen.numberslearning.dialog;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.obrifen.numberslearning.R;

public class MoreDialogFragment extends DialogFragment {

	public static MoreDialogFragment newInstance() {
		return new MoreDialogFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Drops the title bar and applies the app's dialog theme; DialogFragment needs setStyle
		// before the dialog is created, which is why it runs in onCreate.
		setStyle(STYLE_NO_TITLE, R.style.AppDialogTheme);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.dialog_more, container, false);
		// Without an attached activity there are no assets or package manager to use, so the bare
		// layout is returned with no font, no listeners and no count text.
		if (getActivity() == null)
			return view;
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), "fonts/comic.ttf");

		// Counts installed apps among tiles one to seven; for example, if three of them are
		// installed the header text reads "3/7".
		int counter = 0;
        final TextView more_text= view.findViewById(R.id.dialog_more_text);
        more_text.setTypeface(tf);

		view.findViewById(R.id.dialog_more_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		final RelativeLayout icon1 = view.findViewById(R.id.dialog_more_icon_1);
		icon1.setOnClickListener(view1 -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.coloring.book.animals&referrer=utm_source%3Dcross%26utm_medium%3DnumbersDialog")));
            dismiss();
        });
		// An installed app's tile is made inert by clearing its listener and is put into the
		// selected view state, which sets it apart from tiles that still offer an install.
		if (isPackageInstalled("com.coloring.book.animals", getActivity())) {
            icon1.setOnClickListener(null);
			icon1.setSelected(true);
            counter++;
        }

		final RelativeLayout icon2 = view.findViewById(R.id.dialog_more_icon_2);
		icon2.setOnClickListener(view12 -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.obrifen.abclearning&referrer=utm_source%3Dcross%26utm_medium%3DnumbersDialog")));
            dismiss();
        });
		if (isPackageInstalled("com.obrifen.abclearning", getActivity())) {
            counter++;
            icon2.setOnClickListener(null);
			icon2.setSelected(true);
        }

		final RelativeLayout icon3 = view.findViewById(R.id.dialog_more_icon_3);
		icon3.setOnClickListener(view13 -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.obrifen.colorslearning&referrer=utm_source%3Dcross%26utm_medium%3DnumbersDialog")));
            dismiss();
        });
		if (isPackageInstalled("com.obrifen.colorslearning", getActivity())) {
            counter++;
            icon3.setOnClickListener(null);
			icon3.setSelected(true);
        }

		final RelativeLayout icon4 = view.findViewById(R.id.dialog_more_icon_4);
		icon4.setOnClickListener(view14 -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.obrifen.xylophone&referrer=utm_source%3Dcross%26utm_medium%3DnumbersDialog")));
            dismiss();
        });
		if (isPackageInstalled("com.obrifen.xylophone", getActivity())) {
            counter++;
            icon4.setOnClickListener(null);
			icon4.setSelected(true);
        }

		final RelativeLayout icon5 = view.findViewById(R.id.dialog_more_icon_5);
		icon5.setOnClickListener(view15 -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.rms.gamesforkids.painting.cars&referrer=utm_source%3Dcross%26utm_medium%3DnumbersDialog")));
            dismiss();
        });
		if (isPackageInstalled("com.rms.gamesforkids.painting.cars", getActivity())) {
            counter++;
            icon5.setOnClickListener(null);
			icon5.setSelected(true);
        }

		final RelativeLayout icon6 = view.findViewById(R.id.dialog_more_icon_6);
		icon6.setOnClickListener(view16 -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.developdroid.mathforkids&referrer=utm_source%3Dcross%26utm_medium%3DnumbersDialog")));
            dismiss();
        });
		if (isPackageInstalled("com.developdroid.mathforkids", getActivity())) {
            counter++;
            icon6.setOnClickListener(null);
			icon6.setSelected(true);
        }

		final RelativeLayout icon7 = view.findViewById(R.id.dialog_more_icon_7);
		icon7.setOnClickListener(view17 -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.rms.gamesforkids.coloring.princess&referrer=utm_source%3Dcross%26utm_medium%3DnumbersDialog")));
            dismiss();
        });
		if (isPackageInstalled("com.rms.gamesforkids.coloring.princess", getActivity())) {
            counter++;
            icon7.setOnClickListener(null);
			icon7.setSelected(true);
        }

		final RelativeLayout icon8 = view.findViewById(R.id.dialog_more_icon_8);
		icon8.setOnClickListener(view18 -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.rms.gamesforkids.painting.cars&referrer=utm_source%3Dcross%26utm_medium%3DnumbersDialog")));
            dismiss();
        });

		final RelativeLayout icon9 = view.findViewById(R.id.dialog_more_icon_9);
		icon9.setOnClickListener(view19 -> {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri
                    .parse("market://details?id=com.rms.gamesforkids.painting.cars.fragment&referrer=utm_source%3Dcross%26utm_medium%3DnumbersDialog")));
            dismiss();
        });

		// Only tiles one to seven feed the counter, which is why the denominator is fixed at
		// seven.
		more_text.setText(String.valueOf(counter) + "/7");
		return view;
	}
	/**
	 * Reports whether a package is on the device by asking the PackageManager for its info. A
	 * missing package makes getPackageInfo throw, and that is logged and turned into false; a null
	 * context also gives false. The GET_ACTIVITIES flag only widens the info returned, which is
	 * discarded, so only the success of the lookup decides the answer.
	 */
	private boolean isPackageInstalled(String packagename, Context context) {
		if (context == null)
			return false;

		PackageManager pm = context.getPackageManager();
		try {
			pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (Exception e) {
			Log.e("MoreDialogFragment", "error: " + e.toString());
			return false;
		}
	}
}
