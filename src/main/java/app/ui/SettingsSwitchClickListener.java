package app.ui;

import android.view.View;

import com.google.android.material.materialswitch.MaterialSwitch;

import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * The switch type is chosen by mode; modes 1 and the default flip the switch themselves, for clicks
 * on a row rather than on the switch.
 */
public final class SettingsSwitchClickListener implements View.OnClickListener {

    public final int mode;
    public final MainActivity activity;
    public final MaterialSwitch switchView;

    // mode:
    //  0 stores the show-preview switch state
    //  1 toggles the show-preview switch and stores it
    //  2 passes the switch state to the activity's files view type
    //  otherwise toggles the switch and passes the new state to the activity
    public SettingsSwitchClickListener(final MainActivity activity,
                                       final MaterialSwitch switchView, final int mode) {
        this.mode = mode;
        this.activity = activity;
        this.switchView = switchView;
    }

    @Override
    public final void onClick(final View v) {
        switch (mode) {
            case 0: {
                boolean checked = switchView.isChecked();
                AppPreferences.getInstance().putBoolean("PREF_SHOW_PREVIEW", checked);
                // Items 0 to 2 of the pages adapter are refreshed so the previews show or hide at
                // once.
                activity.fileListPagerAdapter.notifyItemRangeChanged(0, 3);
                break;
            }
            case 1: {
                boolean checked = !switchView.isChecked();
                switchView.setChecked(checked);
                AppPreferences.getInstance().putBoolean("PREF_SHOW_PREVIEW", checked);
                activity.fileListPagerAdapter.notifyItemRangeChanged(0, 3);
                break;
            }
            case 2: {
                activity.setFilesViewType(switchView.isChecked());
                break;
            }
            default: {
                boolean checked = !switchView.isChecked();
                switchView.setChecked(checked);
                activity.setFilesViewType(checked);
                break;
            }
        }
    }
}
