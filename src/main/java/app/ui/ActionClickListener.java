/*
 * Click handler for the purchase and donation buttons on the main activity. The mode picks both
 * the Runnable that onClick passes to the click animator and the branch performAction takes.
 * Donation modes either add to a counter preference when test purchases are on or start a billing
 * flow for a fixed product id. Mode 3 opens the premium screen and mode 4 handles the weekly and
 * yearly subscription. Every branch of performAction first checks that the activity is not
 * finishing.
 */
package app.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

import prefs.AppPreferences;
import app.purchase.BillingManager;
import app.state.ClickAnimator;
import app.state.DialogButtonClickListener;
import app.state.DialogHelper;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

public final class ActionClickListener implements View.OnClickListener {
	public final int mode;
	public final MainActivity activity;
	public final Runnable action;

	public ActionClickListener(MainActivity activity, int mode) {
		this.mode = mode;
		// Each mode gets its own task object, built with this listener. Any mode not listed,
		// including 0, falls to the default with code 18.
		switch (mode) {
			case 1:
				this.activity = activity;
				this.action = new tasks.TargetAction(19, this);
				break;
			case 2:
				this.activity = activity;
				this.action = new tasks.TargetAction(20, this);
				break;
			case 3:
				this.activity = activity;
				this.action = new tasks.TargetAction(21, this);
				break;
			case 4:
				this.activity = activity;
				this.action = new tasks.TargetAction(25, this);
				break;
			case 5:
				this.activity = activity;
				this.action = new tasks.ScreenAction(21, this);
				break;
			case 6:
				this.activity = activity;
				this.action = new tasks.ScreenAction(22, this);
				break;
			case 7:
				this.activity = activity;
				this.action = new tasks.TargetAction(26, this);
				break;
			default:
				this.activity = activity;
				this.action = new tasks.TargetAction(18, this);
				break;
		}
	}

	public final void performAction() {
		MainActivity activity = this.activity;
		// Modes without a case here, such as 5, 6 or 7, run the default one-dollar donation
		// branch.
		switch (this.mode) {
			case 0:
				// Skips all work on a closing activity, so no billing flow or dialog starts for a
				// window that is going away.
				if (!activity.isFinishing()) {
					// With test purchases on, the donation is only counted under its preference
					// key and no billing call is made.
					if (AppPreferences.getInstance().testPurchases) {
						activity.incrementDonateCounter("PREF_DONATE_5_DOLLARS_COUNT");
					} else {
						activity.billingManager.launchPurchaseFlow(activity, "donate_5_dollars");
					}
				}
				break;
			case 1:
				if (!activity.isFinishing()) {
					if (AppPreferences.getInstance().testPurchases) {
						activity.incrementDonateCounter("PREF_DONATE_10_DOLLARS_COUNT");
					} else {
						activity.billingManager.launchPurchaseFlow(activity, "donate_10_dollars");
					}
				}
				break;
			case 2:
				if (!activity.isFinishing()) {
					if (AppPreferences.getInstance().testPurchases) {
						activity.incrementDonateCounter("PREF_DONATE_20_DOLLARS_COUNT");
					} else {
						activity.billingManager.launchPurchaseFlow(activity, "donate_20_dollars");
					}
				}
				break;
			case 3:
				if (!activity.isFinishing()) {
					activity.openPremium(4);
				}
				break;
			case 4:
				if (!activity.isFinishing()) {
					// Works on a copy of the purchased product ids. An owned yearly subscription
					// leads to the cancel dialog, an owned weekly one to the yearly upgrade, and
					// neither to a new weekly purchase.
					ArrayList<String> list = new ArrayList<>(AppPreferences.getInstance().purchasedProducts);
					if (list.contains("premium_unlimited_yearly")) {
						DialogHelper dialogHelper = DialogHelper.getInstance();
						// The helper dismisses its dialog before the dialog_cancel_sub view is
						// inflated, and the new dialog is shown through the same helper.
						dialogHelper.dismissDialog(activity);
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_cancel_sub, null, false);
						builder.setView(dialogView);
						TextView btCancel = dialogView.findViewById(R.id.tv_negative);
						TextView btInstall = dialogView.findViewById(R.id.tv_positive);
						btCancel.setOnClickListener(new DialogButtonClickListener(dialogHelper, 19));
						btInstall.setOnClickListener(new DialogButtonClickListener(dialogHelper, 20));
						dialogHelper.showDialog(activity, builder);
					} else {
						if (list.contains("premium_unlimited_weekly")) {
							if (AppPreferences.getInstance().testPurchases) {
								// In test mode the upgrade is simulated by recording the yearly
								// product and activating pro at once; the weekly entry is not
								// removed.
								AppPreferences.getInstance().addPurchase("premium_unlimited_yearly");
								activity.activatePro();
							} else {
								// Switch the weekly subscription to the yearly one
								BillingManager billingManager = activity.billingManager;
								ArrayList<String> purchased = AppPreferences.getInstance().purchasedProducts;
								if (!purchased.isEmpty() && purchased.contains("premium_unlimited_weekly")) {
									// The three-argument call names the weekly product alongside
									// the yearly one, after checking the live preference list
									// rather than the copy.
									billingManager.launchPurchaseFlow(activity, "premium_unlimited_yearly",
											"premium_unlimited_weekly");
								}
							}
						} else if (AppPreferences.getInstance().testPurchases) {
							AppPreferences.getInstance().addPurchase("premium_unlimited_weekly");
							activity.activatePro();
						} else {
							activity.billingManager.launchPurchaseFlow(activity, "premium_unlimited_weekly");
						}
					}
				}
				break;
			default:
				if (!activity.isFinishing()) {
					if (AppPreferences.getInstance().testPurchases) {
						activity.incrementDonateCounter("PREF_DONATE_1_DOLLAR_COUNT");
					} else {
						activity.billingManager.launchPurchaseFlow(activity, "donate_1_dollar");
					}
				}
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks do not act directly: the view and this mode's Runnable go to the shared click
		// animator, obtained with the application context.
		ClickAnimator.getInstance(this.activity.getApplicationContext()).playClickAnimation(v, this.action);
	}
}
