/*
 * Handles popup actions for a whole PdfFile, which may have several copies. The actions are:
 * remove it from list 1 of the view model with a toast, open an image-conversion settings dialog,
 * extract metadata from its first path, or show an info dialog. Every branch dismisses the popup
 * first. Both dialog branches go through the shared DialogHelper singleton and close any dialog it
 * shows before showing their own. The info dialog fills its name, size and modified date fields,
 * then adds one numbered, selectable TextView per copy. If a required view is missing, it throws a
 * NullPointerException naming the first one not found.
 */
package app.ui;

import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import app.state.DialogButtonClickListener;
import app.state.DialogHelper;
import app.state.JpegQualityListener;
import app.state.RadioCheckedListener;

import app.util.ToastHelper;
import androidx.core.content.ContextCompat;
import utils.FileSizeFormatter;
import reporting.AppUtils;
import listeners.ImageConvertClickListener;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;

public final class ItemMenuListener implements View.OnClickListener {
    /**
     * 0 removes the file from list 1, 1 opens the image conversion dialog, 2 extracts metadata,
     * and any other value shows the info dialog.
     */
    public final int action;
    public final MainActivity activity;
    public final PopupWindow popup;
    public final PdfFile file;

    public ItemMenuListener(MainActivity activity, PopupWindow popup, PdfFile file, int action) {
        this.action = action;
        this.activity = activity;
        this.popup = popup;
        this.file = file;
    }

    @Override
    public final void onClick(View view) {
        PdfFile file = this.file;
        int action = this.action;
        // This starts as the positive button ID, the last view checked in the info branch. Each
        // earlier failed check overwrites it, so only a missing positive button leaves this value
        // for the error message.
        int viewId = R.id.tv_positive;
        PopupWindow popup = this.popup;
        MainActivity activity = this.activity;
        switch (action) {
            case 0:
                {
                    popup.dismiss();
                    PdfListViewModel recentManager = activity.viewModel;
                    // getList may return null. In that case nothing is removed or published, but
                    // the toast below still appears.
                    ArrayList list = recentManager.getList(1);
                    if (list != null) {
                        // remove drops the first element equal to file. The changed list is then
                        // published back under position 1.
                        list.remove(file);
                        recentManager.publishList(1, list);
                    }
                    ToastHelper.show(activity, R.string.removed_from_recent, 0);
                    return;
                }
            case 1:
                {
                    popup.dismiss();
                    DialogHelper dialogHelper = DialogHelper.getInstance();
                    dialogHelper.dismissDialog(activity);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_image_converter_settings, null, false);
                    dialogBuilder.setView(dialogView);
                    // These lookups use findViewById with no null checks, and each view is used
                    // right away, so the layout must contain all six.
                    RadioGroup radioGroup = (RadioGroup) dialogView.findViewById(R.id.rg_render_file);
                    LinearLayout jpegSettings = (LinearLayout) dialogView.findViewById(R.id.render_jpeg_settings);
                    SeekBar qualitySeek = (SeekBar) dialogView.findViewById(R.id.sb_render_quality);
                    TextView qualityText = (TextView) dialogView.findViewById(R.id.tv_render_jpeg_quality);
                    View cancelView = (TextView) dialogView.findViewById(R.id.tv_negative);
                    ImageConvertClickListener permissionListener;
                    ((TextView) dialogView.findViewById(R.id.tv_positive))
                            .setOnClickListener(permissionListener = new ImageConvertClickListener(dialogHelper, radioGroup, qualitySeek, file, 2));
                    cancelView.setOnClickListener(new DialogButtonClickListener(dialogHelper, 22));
                    // The label starts from the seek bar's initial progress; a progress of 80
                    // passes "80%" into the string. JpegQualityListener takes over updates after
                    // that.
                    qualityText.setText(activity.getString(R.string.choose_jpeg_quality, qualitySeek.getProgress() + "%"));
                    qualitySeek.setOnSeekBarChangeListener(new JpegQualityListener(qualityText));
                    // RadioCheckedListener is given 1 and the JPEG settings container to act on
                    // when the checked button changes.
                    radioGroup.setOnCheckedChangeListener(new RadioCheckedListener(1, jpegSettings));
                    dialogHelper.showDialog(activity, dialogBuilder);
                    return;
                }
            case 2:
                {
                    popup.dismiss();
                    // Only the first copy's path is used for extraction, even when the file has
                    // several copies.
                    activity.extractMetadata(file.getFirstPath());
                    return;
                }
            default:
                {
                    popup.dismiss();
                    DialogHelper dialogHelper = DialogHelper.getInstance();
                    dialogHelper.dismissDialog(activity);
                    View dialogView = LayoutInflater.from(activity).inflate(R.layout.dialog_info, null, false);
                    // The checks are nested: each view is looked up only after the previous one
                    // was found. The else branches below record which ID was missing.
                    ViewGroup infoPaths = (LinearLayout) util.UiUtils.findView(dialogView,
                            R.id.info_paths);
                    if (infoPaths != null) {
                        TextView fullNameView = (TextView) util.UiUtils.findView(dialogView,
                                R.id.tv_info_full_name_value);
                        if (fullNameView != null) {
                            TextView modifiedView = (TextView) util.UiUtils.findView(dialogView,
                                    R.id.tv_info_modified_value);
                            if (modifiedView != null) {
                                TextView sizeView = (TextView) util.UiUtils.findView(dialogView,
                                        R.id.tv_info_size_value);
                                if (sizeView != null) {
                                    View positiveView = (TextView) util.UiUtils.findView(dialogView,
                                            R.id.tv_positive);
                                    if (positiveView != null) {
                                        LinearLayout layout = (LinearLayout) dialogView;
                                        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                                        dialogBuilder.setView(layout);
                                        positiveView.setOnClickListener(new DialogButtonClickListener(dialogHelper, 21));
                                        fullNameView.setText(file.getFilename());
                                        sizeView.setText(FileSizeFormatter.format(file.getSize()));
                                        modifiedView.setText(file.getModifiedDateString());
                                        List<PdfFile.PdfFileDetail> details = file.getDetails();
                                        int index = 0;
                                        // One row is added per copy, in list order; an empty
                                        // details list leaves info_paths empty.
                                        while (index < details.size()) {
                                            PdfFile.PdfFileDetail detail = details.get(index);
                                            TextView pathView = new TextView(activity);
                                            pathView.setTextColor(ContextCompat.getColor(activity, R.color.dialog_text));
                                            // In scaled pixels, so the 14 follows the user's font
                                            // size setting.
                                            pathView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0F);
                                            pathView.setTextDirection(View.TEXT_DIRECTION_LOCALE);
                                            pathView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
                                            pathView.setTextIsSelectable(true);
                                            Locale locale = Locale.getDefault();
                                            Object[] formatArgs = new Object[2];
                                            // index is incremented before it is formatted, so
                                            // numbering starts at 1. The first row reads the
                                            // numero sign, then "1: ", then that copy's path.
                                            index++;
                                            formatArgs[0] = index;
                                            formatArgs[1] = detail.getFilepath();
                                            // Formatting with the default locale makes %d use that
                                            // locale's digits.
                                            pathView.setText(String.format(locale, "\u2116%d: %s", formatArgs));
                                            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                                            // A 4 dp top margin, converted to pixels by
                                            // AppUtils.dpToPx, spaces the rows apart.
                                            params.topMargin = AppUtils.dpToPx(4);
                                            pathView.setLayoutParams(params);
                                            infoPaths.addView(pathView);
                                        }
                                        dialogHelper.showDialog(activity, dialogBuilder);
                                        return;
                                    }
                                } else {
                                    viewId = R.id.tv_info_size_value;
                                }
                            } else {
                                viewId = R.id.tv_info_modified_value;
                            }
                        } else {
                            viewId = R.id.tv_info_full_name_value;
                        }
                    } else {
                        viewId = R.id.info_paths;
                    }
                    // The message names viewId as set by whichever check failed.
                    String resourceName = dialogView.getResources().getResourceName(viewId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }
        }
    }
}
