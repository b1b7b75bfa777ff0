/*
 * Stand-in for the Appirater rating prompt library, which no package registry serves. Only the
 * member the app calls: appLaunched counts launches and days, and shows the rate prompt once the
 * appirator_* integers are reached.
 */
package com.sbstrm.appirater;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.valrenix.fbchat.R;

public class Appirater {

	private static final String PREFS = "appirater";
	private static final String LAUNCH_COUNT = "launch_count";
	private static final String FIRST_LAUNCH = "date_firstlaunch";
	private static final String DONT_SHOW = "dontshowagain";
	private static final long DAY = 24L * 60 * 60 * 1000;

	public static void appLaunched(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS, 0);
		if (prefs.getBoolean(DONT_SHOW, false)) {
			return;
		}
		long now = System.currentTimeMillis();
		long firstLaunch = prefs.getLong(FIRST_LAUNCH, now);
		long launches = prefs.getLong(LAUNCH_COUNT, 0) + 1;
		prefs.edit().putLong(LAUNCH_COUNT, launches).putLong(FIRST_LAUNCH, firstLaunch).commit();

		int launchesUntilPrompt = context.getResources().getInteger(R.integer.appirator_launches_until_prompt);
		int daysUntilPrompt = context.getResources().getInteger(R.integer.appirator_days_until_prompt);
		if (launches >= launchesUntilPrompt && now >= firstLaunch + daysUntilPrompt * DAY) {
			showRateDialog(context, prefs);
		}
	}

	private static void showRateDialog(final Context context, final SharedPreferences prefs) {
		final Dialog dialog = new Dialog(context);
		String title = context.getString(R.string.appirator_app_title);
		dialog.setTitle(context.getString(R.string.rate_title, title));
		dialog.setContentView(R.layout.appirater);
		((TextView) dialog.findViewById(R.id.message)).setText(context.getString(R.string.rate_message, title));

		dialog.findViewById(R.id.rate).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean(DONT_SHOW, true).commit();
				String url = context.getString(R.string.appirator_market_url, context.getPackageName());
				try {
					context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					// no market app on this device
				}
				dialog.dismiss();
			}
		});
		// Later: the count starts again, and the prompt comes back after the reminding days.
		dialog.findViewById(R.id.rateLater).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int remindDays = context.getResources().getInteger(R.integer.appirator_days_before_reminding);
				long daysUntilPrompt = context.getResources().getInteger(R.integer.appirator_days_until_prompt);
				prefs.edit().putLong(LAUNCH_COUNT, 0)
						.putLong(FIRST_LAUNCH, System.currentTimeMillis() + (remindDays - daysUntilPrompt) * DAY).commit();
				dialog.dismiss();
			}
		});
		dialog.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prefs.edit().putBoolean(DONT_SHOW, true).commit();
				dialog.dismiss();
			}
		});
		dialog.show();
	}
}
