/*
 * Saves three on/off settings to AppPreferences from a settings switch: scan autorun, volume-key
 * scrolling and reopening the last file. Kind picks both the preference key and whether the switch
 * is flipped first, as the existing comment describes; the switch is passed in at construction and
 * is the only state the listener keeps.
 */
package app.ui;

import android.view.View;

import com.google.android.material.materialswitch.MaterialSwitch;

import prefs.AppPreferences;

/**
 * Stores the state of a settings switch, toggling it first when its row is clicked.
 */
public final class SwitchToggleListener implements View.OnClickListener {

    /**
     * Picks the preference key and whether to flip first; 5 and any value above it share the
     * default branch.
     */
    public final int kind;
    /**
     * The switch that is read, and flipped on row clicks; it is fixed at construction.
     */
    public final MaterialSwitch toggle;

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
                this.toggle.setChecked(!this.toggle.isChecked());
                // The value is read back after setChecked, so the stored value matches what the
                // switch shows.
                AppPreferences.getInstance().put("PREF_FILE_SCAN_AUTORUN", this.toggle.isChecked());
                return;
            }
            case 1: {
                AppPreferences.getInstance().put("PREF_FILE_SCAN_AUTORUN", this.toggle.isChecked());
                return;
            }
            case 2: {
                boolean isChecked = this.toggle.isChecked();
                AppPreferences.getInstance().put("PREF_SCROLL_VOLUME", isChecked);
                return;
            }
            case 3: {
                MaterialSwitch scrollVolumeSwitch = this.toggle;
                // The flipped value is computed once and used both to set the switch and to store
                // the preference, so the two cannot differ.
                boolean isChecked = !scrollVolumeSwitch.isChecked();
                scrollVolumeSwitch.setChecked(isChecked);
                AppPreferences.getInstance().put("PREF_SCROLL_VOLUME", isChecked);
                return;
            }
            case 4: {
                boolean isChecked = this.toggle.isChecked();
                AppPreferences.getInstance().put("PREF_SAVE_LAST_OPEN", isChecked);
                return;
            }
            default: {
                MaterialSwitch saveLastOpenSwitch = this.toggle;
                boolean isChecked = !saveLastOpenSwitch.isChecked();
                saveLastOpenSwitch.setChecked(isChecked);
                AppPreferences.getInstance().put("PREF_SAVE_LAST_OPEN", isChecked);
                return;
            }
        }
    }
}
