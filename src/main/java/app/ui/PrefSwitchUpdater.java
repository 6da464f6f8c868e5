/*
 * Copies stored settings into five settings switches and does nothing once the activity is
 * finishing. Four values come from AppPreferences.prefs, falling back to true for scroll volume,
 * show preview and files type and to false for save last open. Night mode comes from the nightMode
 * field instead. PREF_SHOW_PREVIEW is the same key that SettingsSwitchClickListener writes.
 */
package app.ui;

import com.google.android.material.materialswitch.MaterialSwitch;

import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

public final class PrefSwitchUpdater implements Runnable {

    public final MainActivity activity;
    public final MaterialSwitch scrollVolumeSwitch;
    public final MaterialSwitch saveLastOpenSwitch;
    public final MaterialSwitch showPreviewSwitch;
    public final MaterialSwitch nightModeSwitch;
    public final MaterialSwitch filesTypeSwitch;

    public PrefSwitchUpdater(final MainActivity activity,
                             final MaterialSwitch scrollVolumeSwitch,
                             final MaterialSwitch saveLastOpenSwitch,
                             final MaterialSwitch showPreviewSwitch,
                             final MaterialSwitch nightModeSwitch,
                             final MaterialSwitch filesTypeSwitch) {
        this.activity = activity;
        this.scrollVolumeSwitch = scrollVolumeSwitch;
        this.saveLastOpenSwitch = saveLastOpenSwitch;
        this.showPreviewSwitch = showPreviewSwitch;
        this.nightModeSwitch = nightModeSwitch;
        this.filesTypeSwitch = filesTypeSwitch;
    }

    @Override
    public final void run() {
        // setChecked fires any OnCheckedChangeListener on a switch but no click listener, so the
        // SettingsSwitchClickListener handlers do not run from here.
        if (!activity.isFinishing()) {
            boolean scrollVolume = AppPreferences.getInstance().prefs.getBoolean("PREF_SCROLL_VOLUME", true);
            scrollVolumeSwitch.setChecked(scrollVolume);
            boolean saveLastOpen = AppPreferences.getInstance().prefs.getBoolean("PREF_SAVE_LAST_OPEN", false);
            saveLastOpenSwitch.setChecked(saveLastOpen);
            boolean showPreview = AppPreferences.getInstance().prefs.getBoolean("PREF_SHOW_PREVIEW", true);
            showPreviewSwitch.setChecked(showPreview);
            boolean nightMode = AppPreferences.getInstance().nightMode;
            nightModeSwitch.setChecked(nightMode);
            boolean filesType = AppPreferences.getInstance().prefs.getBoolean("PREF_FILES_TYPE", true);
            filesTypeSwitch.setChecked(filesType);
        }
    }
}
