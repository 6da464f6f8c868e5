/*
 * Handles the confirm click of the image converter settings dialog. It reads the chosen format
 * from the radio group and the quality from the seek bar, builds ImageConverterSettings for the
 * file, and closes the dialog. If the dialog helper holds a pending MainDialogCallback, it then
 * either starts conversion in that callback's MainActivity or asks for storage access.
 */
package listeners;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import app.state.DialogHelper;
import app.ui.MainDialogCallback;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.ImageConverterSettings;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import utils.FileSizeFormatter;

/**
 * The positive button of dialog_image_converter_settings (kind 2): reads the image format and the
 * JPEG quality, closes the dialog and starts converting the file's pages to images once storage
 * access is there (else asks for it).
 */
public final class ImageConvertClickListener implements View.OnClickListener {
    public final DialogHelper controller;
    public final RadioGroup formatGroup;
    public final SeekBar qualitySeek;
    public final PdfFile file;
    public final int kind;

    public ImageConvertClickListener(DialogHelper controller, RadioGroup formatGroup, SeekBar qualitySeek, PdfFile file, int kind) {
        this.controller = controller;
        this.formatGroup = formatGroup;
        this.qualitySeek = qualitySeek;
        this.file = file;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // Any checked id other than radio_png, including -1 when none is checked, gives JPEG.
        Bitmap.CompressFormat format = formatGroup.getCheckedRadioButtonId() == R.id.radio_png
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        // The seek bar progress goes in as the quality unchanged, for either format.
        ImageConverterSettings settings = new ImageConverterSettings(qualitySeek.getProgress(), format, file);
        // Dismissing comes before the callback check, so the dialog closes even when nothing
        // follows.
        if (controller.dialog != null) controller.dialog.dismiss();
        if (controller.pendingCallback == null) return;
        // pendingCallback must be a MainDialogCallback, or the cast throws ClassCastException.
        MainActivity activity = ((MainDialogCallback) controller.pendingCallback).activity;
        if (FileSizeFormatter.hasStoragePermission(activity)) {
            MainActivity.startImageConversion(activity, settings, null);
        } else {
            // Only asks for access; the settings built above are not handed on from here.
            activity.ensurePermissionAndLoad();
        }
    }
}
