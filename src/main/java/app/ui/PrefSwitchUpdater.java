package app.ui;

import com.google.android.material.materialswitch.MaterialSwitch;

import prefs.AppPreferences;
import ru.quavilio.professionalpdfreader.activity.MainActivity;

/**
 * Copies the stored preference values into the settings switches; it does nothing once the
 * activity is finishing, so switches of a closing screen are left untouched.
 */
public final class PrefSwitchUpdater implements Runnable {

    public final MainActivity activity;
    public final MaterialSwitch scrollVolumeSwitch;
    public final MaterialSwitch saveLastOpenSwitch;
    public final MaterialSwitch showPreviewSwitch;
    public final MaterialSwitch flagSwitch;
    public final MaterialSwitch filesTypeSwitch;

    public PrefSwitchUpdater(final MainActivity activity,
                             final MaterialSwitch scrollVolumeSwitch,
                             final MaterialSwitch saveLastOpenSwitch,
                             final MaterialSwitch showPreviewSwitch,
                             final MaterialSwitch flagSwitch,
                             final MaterialSwitch filesTypeSwitch) {
        this.activity = activity;
        this.scrollVolumeSwitch = scrollVolumeSwitch;
        this.saveLastOpenSwitch = saveLastOpenSwitch;
        this.showPreviewSwitch = showPreviewSwitch;
        this.flagSwitch = flagSwitch;
        this.filesTypeSwitch = filesTypeSwitch;
    }

    @Override
    public final void run() {
        if (!activity.isFinishing()) {
            // Defaults differ per key: scroll-by-volume, show-preview and files-type default to
            // on, save-last-open to off.
            boolean check = AppPreferences.getInstance().prefs.getBoolean("PREF_SCROLL_VOLUME", true);
            scrollVolumeSwitch.setChecked(check);
            boolean check2 = AppPreferences.getInstance().prefs.getBoolean("PREF_SAVE_LAST_OPEN", false);
            saveLastOpenSwitch.setChecked(check2);
            boolean check3 = AppPreferences.getInstance().prefs.getBoolean("PREF_SHOW_PREVIEW", true);
            showPreviewSwitch.setChecked(check3);
            // This flag comes from a field of AppPreferences rather than a stored key, so it
            // reflects whatever value that object currently holds.
            boolean check4 = AppPreferences.getInstance().nightMode;
            flagSwitch.setChecked(check4);
            boolean check5 = AppPreferences.getInstance().prefs.getBoolean("PREF_FILES_TYPE", true);
            filesTypeSwitch.setChecked(check5);
        }
    }
}
