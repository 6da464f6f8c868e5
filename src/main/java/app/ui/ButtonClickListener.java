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

    public final int kind;
    public final MainActivity activity;

    public ButtonClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Each listener instance handles one button, fixed by kind; several kinds open the same
        // pro dialog from different screens.
        switch (kind) {
            case 0: {
                int i = MainActivity.ZERO_VALUE;
                MainActivity activity = this.activity;
                activity.getClass();
                DialogHelper.getInstance().showProDescriptionDialog(activity, R.drawable.pro_bookmarks, R.string.pro_desc_bookmarks_title, R.string.pro_desc_bookmarks_text);
                return;
            }
            case 1: {
                int i2 = MainActivity.ZERO_VALUE;
                MainActivity activity2 = this.activity;
                activity2.getClass();
                DialogHelper.getInstance().showProDescriptionDialog(activity2, R.drawable.pro_no_ads, R.string.pro_desc_ads_title, R.string.pro_desc_ads_text);
                return;
            }
            case 2: {
                int i3 = MainActivity.ZERO_VALUE;
                MainActivity activity3 = this.activity;
                activity3.getClass();
                DialogHelper.getInstance().showProDescriptionDialog(activity3, R.drawable.pro_cloud, R.string.pro_desc_cloud_title, R.string.pro_desc_cloud_text);
                return;
            }
            case 3: {
                int i4 = MainActivity.ZERO_VALUE;
                MainActivity activity4 = this.activity;
                activity4.getClass();
                DialogHelper.getInstance().showProDescriptionDialog(activity4, R.drawable.pro_contents, R.string.pro_desc_contents_title, R.string.pro_desc_contents_text);
                return;
            }
            case 4: {
                int i5 = MainActivity.ZERO_VALUE;
                MainActivity activity5 = this.activity;
                activity5.getClass();
                DialogHelper.getInstance().showProDescriptionDialog(activity5, R.drawable.pro_convert, R.string.pro_desc_convert_title, R.string.pro_desc_convert_text);
                return;
            }
            case 5: {
                int i6 = MainActivity.ZERO_VALUE;
                MainActivity activity6 = this.activity;
                activity6.getClass();
                DialogHelper.getInstance().showProDescriptionDialog(activity6, R.drawable.pro_quotes, R.string.pro_desc_quotes_title, R.string.pro_desc_quotes_text);
                return;
            }
            case 6: {
                int i7 = MainActivity.ZERO_VALUE;
                MainActivity activity7 = this.activity;
                activity7.getClass();
                // With pro already active a toast is shown and no purchase starts.
                if (AppPreferences.getInstance().proActivated) {
                    ToastHelper.show(activity7, R.string.pro_updated, 1);
                    return;
                }
                // The selected plan wins in the order one-time, yearly, weekly; weekly is used
                // when neither of the others is selected.
                String str = activity7.oneTimePremiumButton.isSelected() ? "premium_unlimited_one_time" : activity7.yearPremiumButton.isSelected() ? "premium_unlimited_yearly" : "premium_unlimited_weekly";
                // In debug mode the purchase is recorded locally and pro is activated without the
                // billing flow.
                if (AppPreferences.getInstance().testPurchases) {
                    AppPreferences.getInstance().addPurchase(str);
                    activity7.activatePro();
                    return;
                } else {
                    activity7.billingManager.launchPurchaseFlow(activity7, str);
                    return;
                }
            }
            case 7: {
                int i8 = MainActivity.ZERO_VALUE;
                this.activity.navigateBackFromPro();
                return;
            }
            case 8: {
                int i9 = MainActivity.ZERO_VALUE;
                MainActivity activity8 = this.activity;
                activity8.currentView = 10;
                activity8.updateViewVisibility();
                activity8.updateTitle(null);
                return;
            }
            case 9: {
                int i10 = MainActivity.ZERO_VALUE;
                MainActivity activity9 = this.activity;
                activity9.getClass();
                AppUtils.startRequest(activity9, 102);
                return;
            }
            case 10: {
                // While a scan task exists the scan is restarted; otherwise the search watcher is
                // removed before the bar is reset, so the reset does not fire a search.
                MainActivity activity10 = this.activity;
                if (activity10.fileScanner != null) {
                    activity10.restartBackgroundScan();
                    return;
                }
                activity10.searchInput.removeTextChangedListener(activity10.searchTextWatcher);
                activity10.resetSearchBar();
                activity10.ensurePermissionAndLoad();
                return;
            }
            case 11: {
                // Odd kinds from 11 to 17 are row clicks that flip the control themselves; the
                // even kinds that follow are the control's own clicks, where the state has already
                // changed and is stored.
                CompoundButton compoundButton = activity.fileScanAllCheck;
                compoundButton.setChecked(!compoundButton.isChecked());
                AppPreferences.getInstance().put("PREF_FILE_SCAN_ALL", activity.fileScanAllCheck.isChecked());
                // Changing the scan-all option, from its row or its check box (12), clears the
                // list at index 0 and starts a new scan, while the other scan options only refresh
                // the counts.
                activity.libraryViewModel.reset(0);
                activity.startFileScan();
                return;
            }
            case 12: {
                int i11 = MainActivity.ZERO_VALUE;
                MainActivity activity11 = this.activity;
                activity11.getClass();
                AppPreferences.getInstance().put("PREF_FILE_SCAN_ALL", activity11.fileScanAllCheck.isChecked());
                activity11.libraryViewModel.reset(0);
                activity11.startFileScan();
                return;
            }
            case 13: {
                CompoundButton compoundButton2 = activity.fileScanDownloadsCheck;
                compoundButton2.setChecked(!compoundButton2.isChecked());
                AppPreferences.getInstance().put("PREF_FILE_SCAN_DOWNLOADS", activity.fileScanDownloadsCheck.isChecked());
                activity.refreshBookmarkCounts();
                return;
            }
            case 14: {
                int i12 = MainActivity.ZERO_VALUE;
                MainActivity activity12 = this.activity;
                activity12.getClass();
                AppPreferences.getInstance().put("PREF_FILE_SCAN_DOWNLOADS", activity12.fileScanDownloadsCheck.isChecked());
                activity12.refreshBookmarkCounts();
                return;
            }
            case 15: {
                CompoundButton compoundButton3 = activity.fileScanFilterCheck;
                compoundButton3.setChecked(!compoundButton3.isChecked());
                AppPreferences.getInstance().put("PREF_FILE_SCAN_FILTER", activity.fileScanFilterCheck.isChecked());
                // 0 is VISIBLE and 8 is GONE, so the filter options are shown only while the
                // filter is on.
                activity.fileScanFilterLayout.setVisibility(activity.fileScanFilterCheck.isChecked() ? 0 : 8);
                activity.refreshBookmarkCounts();
                return;
            }
            case 16: {
                int i13 = MainActivity.ZERO_VALUE;
                MainActivity activity13 = this.activity;
                activity13.getClass();
                AppPreferences.getInstance().put("PREF_FILE_SCAN_FILTER", activity13.fileScanFilterCheck.isChecked());
                activity13.fileScanFilterLayout.setVisibility(activity13.fileScanFilterCheck.isChecked() ? 0 : 8);
                activity13.refreshBookmarkCounts();
                return;
            }
            case 17: {
                MaterialSwitch materialSwitch = activity.fileScanHiddenSwitch;
                materialSwitch.setChecked(!materialSwitch.isChecked());
                AppPreferences.getInstance().put("PREF_FILE_SCAN_HIDDEN", activity.fileScanHiddenSwitch.isChecked());
                activity.refreshBookmarkCounts();
                return;
            }
            case 18: {
                int i14 = MainActivity.ZERO_VALUE;
                MainActivity activity14 = this.activity;
                activity14.getClass();
                AppPreferences.getInstance().put("PREF_FILE_SCAN_HIDDEN", activity14.fileScanHiddenSwitch.isChecked());
                activity14.refreshBookmarkCounts();
                return;
            }
            case 19: {
                int i15 = MainActivity.ZERO_VALUE;
                MainActivity activity15 = this.activity;
                activity15.getClass();
                DialogHelper.getInstance().showProDescriptionDialog(activity15, R.drawable.pro_bookmarks, R.string.pro_desc_bookmarks_title, R.string.pro_desc_bookmarks_text);
                return;
            }
            case 20: {
                int i16 = MainActivity.ZERO_VALUE;
                MainActivity activity16 = this.activity;
                activity16.getClass();
                DialogHelper.getInstance().showProDescriptionDialog(activity16, R.drawable.pro_no_ads, R.string.pro_desc_ads_title, R.string.pro_desc_ads_text);
                return;
            }
            case 21: {
                int i17 = MainActivity.ZERO_VALUE;
                MainActivity activity17 = this.activity;
                activity17.getClass();
                DialogHelper.getInstance().showProDescriptionDialog(activity17, R.drawable.pro_convert, R.string.pro_desc_convert_title, R.string.pro_desc_convert_text);
                return;
            }
            case 22: {
                int i18 = MainActivity.ZERO_VALUE;
                MainActivity activity18 = this.activity;
                activity18.getClass();
                DialogHelper.getInstance().showProDescriptionDialog(activity18, R.drawable.pro_cloud, R.string.pro_desc_cloud_title, R.string.pro_desc_cloud_text);
                return;
            }
            case 23: {
                int i19 = MainActivity.ZERO_VALUE;
                MainActivity activity19 = this.activity;
                activity19.getClass();
                DialogHelper.getInstance().showProDescriptionDialog(activity19, R.drawable.pro_quotes, R.string.pro_desc_quotes_title, R.string.pro_desc_quotes_text);
                return;
            }
            case 24: {
                int i20 = MainActivity.ZERO_VALUE;
                MainActivity activity20 = this.activity;
                activity20.getClass();
                DialogHelper.getInstance().showProDescriptionDialog(activity20, R.drawable.pro_contents, R.string.pro_desc_contents_title, R.string.pro_desc_contents_text);
                return;
            }
            case 25: {
                int i21 = MainActivity.ZERO_VALUE;
                this.activity.handleBackPress(false);
                return;
            }
            case 26: {
                MainActivity activity22 = this.activity;
                ActivityResultLauncher manageStorageLauncher = activity22.manageStorageLauncher;
                ActivityResultLauncher appSettingsLauncher = activity22.appSettingsLauncher;
                // API 30 and later request all-files access; older versions open the app's system
                // settings page.
                if (Build.VERSION.SDK_INT >= 30) {
                    PermissionHelper.requestAllFilesAccess(activity22, manageStorageLauncher);
                } else {
                    // Older versions open the app's system settings page instead
                    Uri parse = Uri.parse(String.format("package:%s", activity22.getPackageName()));
                    Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
                    intent.setData(parse);
                    try {
                        appSettingsLauncher.launch(intent);
                    } catch (ActivityNotFoundException unused) {
                        ToastHelper.show(activity22, R.string.err_open_settings, 1);
                    }
                }
                return;
            }
            case 27: {
                int i23 = MainActivity.ZERO_VALUE;
                MainActivity activity23 = this.activity;
                activity23.getClass();
                AppUtils.startRequest(activity23, 103);
                return;
            }
            case 28: {
                MainActivity activity25 = this.activity;
                // Toggles between the expanded and collapsed layouts, and the icon shows the
                // action the next click will perform.
                if (activity25.expandedContent.getVisibility() == 0) {
                    activity25.expandedContent.setVisibility(8);
                    activity25.expandedFooter.setVisibility(8);
                    activity25.collapsedContent.setVisibility(0);
                    DrawableSetter.setImage(activity25, activity25.getResources(), R.drawable.ic_expand, activity25.expandToggleIcon);
                    return;
                } else {
                    activity25.expandedContent.setVisibility(0);
                    activity25.expandedFooter.setVisibility(0);
                    activity25.collapsedContent.setVisibility(8);
                    DrawableSetter.setImage(activity25, activity25.getResources(), R.drawable.ic_collapse, activity25.expandToggleIcon);
                    return;
                }
            }
            default: {
                int i24 = MainActivity.ZERO_VALUE;
                MainActivity activity24 = this.activity;
                activity24.currentView = 9;
                activity24.updateViewVisibility();
                activity24.updateTitle(null);
                return;
            }
        }
    }
}
