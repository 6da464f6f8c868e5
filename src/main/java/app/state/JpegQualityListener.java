/*
 * Updates a label with the current JPEG quality each time the seek bar's progress changes, and
 * once more when a drag ends. The progress value gets a percent sign and is placed into the
 * choose_jpeg_quality format string.
 */
package app.state;

import android.widget.SeekBar;
import android.widget.TextView;

import ru.quavilio.professionalpdfreader.R;

public final class JpegQualityListener implements SeekBar.OnSeekBarChangeListener {

    private final TextView qualityLabel;

    public JpegQualityListener(TextView qualityLabel) {
        this.qualityLabel = qualityLabel;
    }

    @Override
    public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        TextView textView = qualityLabel;
        String formattedText = textView.getContext().getString(R.string.choose_jpeg_quality, progress + "%");
        textView.setText(formattedText);
    }

    @Override
    public final void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public final void onStopTrackingTouch(SeekBar seekBar) {
        TextView textView = qualityLabel;
        // Reads the progress from the bar itself, for example 85 becomes "85%", so the label
        // matches the final position when the drag ends.
        String formattedText = textView.getContext().getString(R.string.choose_jpeg_quality, seekBar.getProgress() + "%");
        textView.setText(formattedText);
    }
}
