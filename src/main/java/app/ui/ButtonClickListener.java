/*
 * Routes clicks from the main screen's buttons, check boxes and switches to actions on
 * MainActivity, choosing the action by the int kind given at construction. Each branch reads or
 * changes the activity's fields directly, such as the scan option controls, the premium plan
 * buttons and the expandable panel, and stores scan options through the AppPreferences singleton.
 * Several kinds come in pairs that share one preference: the row click flips the control and then
 * stores it, while the control's own click only stores the state it already has. Kinds 0 to 5 and
 * 19 to 24 open the same six pro feature dialogs in two different orders.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.CompoundButton;

import androidx.activity.result.ActivityResultLauncher;

import drawables.DrawableSetter;
import com.google.android.material.materialswitch.MaterialSwitch;

import app.permissions.PermissionHelper;
import prefs.AppPreferences;
import reporting.AppUtils;
import app.state.DialogHelper;
import app.util.ToastHelper;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Click handler for the buttons and switches of {@link MainActivity}, dispatched on {@code kind}.
 */
public final class ButtonClickListener implements View.OnClickListener {

    /**
     * Picks the branch in onClick; kinds 0 to 28 have their own case and any other value, such as
     * 29 or a negative number, falls to the default branch.
     */
    public final int kind;
    /**
     * The activity whose views, launchers and helpers every branch reads or changes; it is fixed
     * at construction and shared by every kind.
     */
    public final MainActivity activity;

    public ButtonClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            // Kinds 0 to 5 each pass one drawable, title and text triple to the shared dialog
            // helper; only the resources differ between them.
            case 0: {
                MainActivity activity = this.activity;
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_bookmarks, R.string.pro_desc_bookmarks_title, R.string.pro_desc_bookmarks_text);
                return;
            }
            case 1: {
                MainActivity activity = this.activity;
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_no_ads, R.string.pro_desc_ads_title, R.string.pro_desc_ads_text);
                return;
            }
            case 2: {
                MainActivity activity = this.activity;
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_cloud, R.string.pro_desc_cloud_title, R.string.pro_desc_cloud_text);
                return;
            }
            case 3: {
                MainActivity activity = this.activity;
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_contents, R.string.pro_desc_contents_title, R.string.pro_desc_contents_text);
                return;
            }
            case 4: {
                MainActivity activity = this.activity;
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_convert, R.string.pro_desc_convert_title, R.string.pro_desc_convert_text);
                return;
            }
            case 5: {
                MainActivity activity = this.activity;
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_quotes, R.string.pro_desc_quotes_title, R.string.pro_desc_quotes_text);
                return;
            }
            case 6: {
                int i7 = MainActivity.ZERO_VALUE;
                MainActivity activity7 = this.activity;
                activity7.getClass();
                // With pro already active no purchase is started, whether or not test purchases
                // are enabled, and the user only gets a toast.
                if (AppPreferences.getInstance().proActivated) {
                    ToastHelper.show(activity7, R.string.pro_updated, 1);
                    return;
                }
                // The one-time button is checked first, then the yearly one; with neither selected
                // the weekly id is used. PlanSelectListener keeps exactly one of the three buttons
                // selected.
                String str = activity7.oneTimePremiumButton.isSelected() ? "premium_unlimited_one_time" : activity7.yearPremiumButton.isSelected() ? "premium_unlimited_yearly" : "premium_unlimited_weekly";
                // With test purchases on, the chosen id is recorded as bought and pro is activated
                // at once, without going through the billing manager.
                if (AppPreferences.getInstance().testPurchases) {
                    AppPreferences.getInstance().addPurchase(str);
                    activity7.activatePro();
                    return;
                } else {
                    // Real purchases go to the billing flow with the same plan id used on the test
                    // path.
                    activity7.billingManager.launchPurchaseFlow(activity7, str);
                    return;
                }
            }
            case 7: {
                this.activity.navigateBackFromPro();
                return;
            }
            case 8: {
                MainActivity activity = this.activity;
                // Kind 8 and the default branch differ only in the view index they set, 10 here
                // and 9 there; both then refresh visibility and title the same way.
                activity.currentView = 10;
                activity.updateViewVisibility();
                activity.updateTitle(null);
                return;
            }
            case 9: {
                MainActivity activity = this.activity;
                // Kinds 9 and 27 make the same call and differ only in the request code, 102 here
                // and 103 there.
                AppUtils.startRequest(activity, 102);
                return;
            }
            case 10: {
                MainActivity activity = this.activity;
                // While a scanner object exists the scan is only restarted; the search bar reset
                // and the permission check run only when there is none.
                if (activity.fileScanner != null) {
                    activity.restartBackgroundScan();
                    return;
                }
                // The watcher is removed before the bar is reset, so any text change the reset
                // makes does not reach searchTextWatcher; this branch does not add the watcher
                // back.
                activity.searchEditText.removeTextChangedListener(activity.searchTextWatcher);
                activity.resetSearchBar();
                activity.ensurePermissionAndLoad();
                return;
            }
            case 11: {
                // Odd kinds from 11 to 17 are row clicks that flip the control themselves; the
                // even kinds that follow are the control's own clicks, where the state has already
                // changed and is stored.
                CompoundButton compoundButton = activity.fileScanAllCheckBox;
                compoundButton.setChecked(!compoundButton.isChecked());
                // The value is read back from the check box after the flip, so the stored
                // preference always matches what is shown.
                AppPreferences.getInstance().put("PREF_FILE_SCAN_ALL", activity.fileScanAllCheckBox.isChecked());
                // Changing the scan-all option, from its row or its check box (12), clears the
                // list at index 0 and starts a new scan, while the other scan options only refresh
                // the counts.
                activity.libraryViewModel.reset(0);
                activity.startFileScan();
                return;
            }
            case 12: {
                MainActivity activity = this.activity;
                // The box has already toggled itself, so its current state is stored as is.
                AppPreferences.getInstance().put("PREF_FILE_SCAN_ALL", activity.fileScanAllCheckBox.isChecked());
                activity.libraryViewModel.reset(0);
                activity.startFileScan();
                return;
            }
            case 13: {
                CompoundButton compoundButton = activity.fileScanDownloadsCheckBox;
                // Downloads, filter and hidden options follow the same flip-then-store pattern but
                // refresh only the bookmark counts instead of rescanning.
                compoundButton.setChecked(!compoundButton.isChecked());
                AppPreferences.getInstance().put("PREF_FILE_SCAN_DOWNLOADS", activity.fileScanDownloadsCheckBox.isChecked());
                activity.refreshBookmarkCounts();
                return;
            }
            case 14: {
                MainActivity activity = this.activity;
                AppPreferences.getInstance().put("PREF_FILE_SCAN_DOWNLOADS", activity.fileScanDownloadsCheckBox.isChecked());
                activity.refreshBookmarkCounts();
                return;
            }
            case 15: {
                CompoundButton compoundButton = activity.fileScanFilterCheckBox;
                compoundButton.setChecked(!compoundButton.isChecked());
                AppPreferences.getInstance().put("PREF_FILE_SCAN_FILTER", activity.fileScanFilterCheckBox.isChecked());
                // 0 is View.VISIBLE and 8 is View.GONE, so the filter settings show only while the
                // filter box is checked; kind 16 applies the same rule.
                activity.fileScanFilterLayout.setVisibility(activity.fileScanFilterCheckBox.isChecked() ? 0 : 8);
                activity.refreshBookmarkCounts();
                return;
            }
            case 16: {
                MainActivity activity = this.activity;
                AppPreferences.getInstance().put("PREF_FILE_SCAN_FILTER", activity.fileScanFilterCheckBox.isChecked());
                activity.fileScanFilterLayout.setVisibility(activity.fileScanFilterCheckBox.isChecked() ? 0 : 8);
                activity.refreshBookmarkCounts();
                return;
            }
            case 17: {
                // The hidden-files option is a switch rather than a check box, yet it follows the
                // same pattern as the other scan options.
                MaterialSwitch materialSwitch = activity.fileScanHiddenSwitch;
                materialSwitch.setChecked(!materialSwitch.isChecked());
                AppPreferences.getInstance().put("PREF_FILE_SCAN_HIDDEN", activity.fileScanHiddenSwitch.isChecked());
                activity.refreshBookmarkCounts();
                return;
            }
            case 18: {
                MainActivity activity = this.activity;
                AppPreferences.getInstance().put("PREF_FILE_SCAN_HIDDEN", activity.fileScanHiddenSwitch.isChecked());
                activity.refreshBookmarkCounts();
                return;
            }
            case 19: {
                MainActivity activity = this.activity;
                // Kinds 19 to 24 reuse the same six dialogs as kinds 0 to 5 but in a different
                // order: bookmarks, ads, convert, cloud, quotes, contents.
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_bookmarks, R.string.pro_desc_bookmarks_title, R.string.pro_desc_bookmarks_text);
                return;
            }
            case 20: {
                MainActivity activity = this.activity;
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_no_ads, R.string.pro_desc_ads_title, R.string.pro_desc_ads_text);
                return;
            }
            case 21: {
                MainActivity activity = this.activity;
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_convert, R.string.pro_desc_convert_title, R.string.pro_desc_convert_text);
                return;
            }
            case 22: {
                MainActivity activity = this.activity;
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_cloud, R.string.pro_desc_cloud_title, R.string.pro_desc_cloud_text);
                return;
            }
            case 23: {
                MainActivity activity = this.activity;
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_quotes, R.string.pro_desc_quotes_title, R.string.pro_desc_quotes_text);
                return;
            }
            case 24: {
                MainActivity activity = this.activity;
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_contents, R.string.pro_desc_contents_title, R.string.pro_desc_contents_text);
                return;
            }
            case 25: {
                // The argument false is passed on to the activity's back handling unchanged.
                this.activity.handleBackPress(false);
                return;
            }
            case 26: {
                MainActivity activity = this.activity;
                ActivityResultLauncher manageStorageLauncher = activity.manageStorageLauncher;
                ActivityResultLauncher appSettingsLauncher = activity.appSettingsLauncher;
                // On API 30 and later the all-files access request goes through
                // manageStorageLauncher; appSettingsLauncher is used only on the older path.
                if (Build.VERSION.SDK_INT >= 30) {
                    PermissionHelper.requestAllFilesAccess(activity, manageStorageLauncher);
                } else {
                    // Older versions open the app's system settings page instead
                    Uri parse = Uri.parse(String.format("package:%s", activity.getPackageName()));
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(parse);
                    try {
                        // If no activity can handle the settings intent, the exception is caught
                        // and a toast is shown instead, so the app does not crash.
                        appSettingsLauncher.launch(intent);
                    } catch (ActivityNotFoundException unused) {
                        ToastHelper.show(activity, R.string.err_open_settings, 1);
                    }
                }
                return;
            }
            case 27: {
                MainActivity activity = this.activity;
                AppUtils.startRequest(activity, 103);
                return;
            }
            case 28: {
                MainActivity activity = this.activity;
                // Visibility 0 means VISIBLE: an expanded panel is collapsed by hiding the content
                // and footer and showing the collapsed view, with the icon set to ic_expand;
                // otherwise every step is reversed and the icon becomes ic_collapse.
                if (activity.expandedContent.getVisibility() == 0) {
                    activity.expandedContent.setVisibility(8);
                    activity.expandedFooter.setVisibility(8);
                    activity.collapsedContent.setVisibility(0);
                    DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_expand, activity.expandToggleIcon);
                    return;
                } else {
                    activity.expandedContent.setVisibility(0);
                    activity.expandedFooter.setVisibility(0);
                    activity.collapsedContent.setVisibility(8);
                    DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_collapse, activity.expandToggleIcon);
                    return;
                }
            }
            default: {
                MainActivity activity = this.activity;
                // Any kind without its own case lands here and shows view 9.
                activity.currentView = 9;
                activity.updateViewVisibility();
                activity.updateTitle(null);
                return;
            }
        }
    }
}
