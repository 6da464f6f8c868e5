package app.ui;

import android.view.View;

import com.google.android.material.materialswitch.MaterialSwitch;

import prefs.AppPreferences;

import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Stores the state of a settings switch, toggling it first when its row is clicked.
 */
public final class SwitchToggleListener implements View.OnClickListener {

    public final int kind;
    public final com.google.android.material.materialswitch.MaterialSwitch toggle;

    public SwitchToggleListener(MaterialSwitch toggle, int kind) {
        this.kind = kind;
        this.toggle = toggle;
    }

    @Override
    public final void onClick(View view) {
        // Kinds 1, 2 and 4 store the switch's current state after it toggles itself; kinds 0, 3
        // and 5 are row clicks that flip the switch first and then store it.
        switch (kind) {
            case 0: {
                int i = MainActivity.ZERO_VALUE;
                this.toggle.setChecked(!this.toggle.isChecked());
                AppPreferences.getInstance().put("PREF_FILE_SCAN_AUTORUN", this.toggle.isChecked());
                return;
            }
            case 1: {
                int i2 = MainActivity.ZERO_VALUE;
                AppPreferences.getInstance().put("PREF_FILE_SCAN_AUTORUN", this.toggle.isChecked());
                return;
            }
            case 2: {
                int i3 = MainActivity.ZERO_VALUE;
                boolean isChecked = this.toggle.isChecked();
                AppPreferences.getInstance().put("PREF_SCROLL_VOLUME", isChecked);
                return;
            }
            case 3: {
                int i4 = MainActivity.ZERO_VALUE;
                MaterialSwitch scrollVolumeSwitch = this.toggle;
                // The new value is computed once and used for both the switch and the preference,
                // so they cannot differ.
                boolean isChecked2 = !scrollVolumeSwitch.isChecked();
                scrollVolumeSwitch.setChecked(isChecked2);
                AppPreferences.getInstance().put("PREF_SCROLL_VOLUME", isChecked2);
                return;
            }
            case 4: {
                int i5 = MainActivity.ZERO_VALUE;
                boolean isChecked3 = this.toggle.isChecked();
                AppPreferences.getInstance().put("PREF_SAVE_LAST_OPEN", isChecked3);
                return;
            }
            default: {
                int i6 = MainActivity.ZERO_VALUE;
                MaterialSwitch saveLastOpenSwitch = this.toggle;
                boolean isChecked4 = !saveLastOpenSwitch.isChecked();
                saveLastOpenSwitch.setChecked(isChecked4);
                AppPreferences.getInstance().put("PREF_SAVE_LAST_OPEN", isChecked4);
                return;
            }
        }
    }
}
