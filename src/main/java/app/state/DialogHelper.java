/*
 * Keeps one app-wide AlertDialog at a time and builds the reader's dialogs: storage permission,
 * page selection, pro description, password, bookmark rename and quote note. Each show method
 * first calls dismissDialog, inflates its layout, attaches click listeners to the positive and
 * negative text views, and ends in showDialog. showDialog stores the dialog in the shared dialog
 * field, sizes it to the visible frame and makes the activity window untouchable. dismissDialog
 * releases that dialog and makes the window touchable again, so the two calls work as a pair
 * around every dialog.
 */
package app.state;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.appcompat.widget.AppCompatImageView;

import androidx.appcompat.app.AlertDialog;

import listeners.LauncherClickListener;
import app.ui.ObjectClickListener;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.Bookmark;
import ru.quavilio.professionalpdfreader.model.Quote;

public final class DialogHelper {

	/**
	 * Lazily created singleton; volatile plus the second null check inside the lock keeps two
	 * threads from each building an instance.
	 */
	public static volatile DialogHelper instance = null;
    /**
     * The dialog currently on screen: set by showDialog and reset to null by dismissDialog, so at
     * most one is tracked.
     */
    public AlertDialog dialog = null;
    public DialogCallback pendingCallback = null;

	public static DialogHelper getInstance() {
		if (instance == null) {
			synchronized (DialogHelper.class) {
				if (instance == null) {
					instance = new DialogHelper();
				}
			}
		}
		return instance;
	}

	/**
	 * Safe to call when nothing is shown, because each show method calls it first; the activity
	 * must be non-null.
	 */
	public final void dismissDialog(Activity activity) {
		if (dialog != null) {
			// dismiss can throw IllegalArgumentException once the dialog's window is no longer
			// attached; that is ignored and the reference is still cleared below.
			try {
				if (dialog.isShowing()) {
					dialog.dismiss();
				}
			} catch (IllegalArgumentException e) {
				
				// Do nothing.
			}
			dialog = null;
		}
		// A finishing activity's window is left as it is; otherwise the untouchable flag set by
		// showDialog is removed so the screen takes input again.
		if ( ! activity.isFinishing() ) {
			activity.getWindow().clearFlags(FLAG_NOT_TOUCHABLE);
		}
	}

	/**
	 * show() runs before the window is styled and sized, and the builder's view must already be
	 * set by the caller.
	 */
	public final void showDialog(Activity activity, AlertDialog.Builder builder) {
		dialog = builder.create();
		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setOnDismissListener(new DialogDismissListener(this, activity));

		Rect displayFrame = new Rect();
		Window window = activity.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(displayFrame);
		// Touches go to the dialog only while the activity window underneath carries this flag.
		window.setFlags(FLAG_NOT_TOUCHABLE, FLAG_NOT_TOUCHABLE);

		final int width;
		// Width is a share of the visible frame: a 1080 px portrait frame gives (int)(1080 × 0.85)
		// = 918, and a 2000 px landscape frame gives (int)(2000 × 0.6) = 1200; the height wraps
		// the content.
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			width = (int) (displayFrame.width() * 0.85);
		} else {
			width = (int) (displayFrame.width() * 0.6);
		}

		Window dialogWindow = dialog.getWindow();
		dialogWindow.setLayout(width, WRAP_CONTENT);
		dialogWindow.setGravity(Gravity.CENTER);
	}

    public final void requestManageStorage(Activity activity, ActivityResultLauncher launching, ActivityResultLauncher settings) {
        showRequestPermissionDialog(activity, launching, settings);
    }

    /**
     * The positive button hands both launchers to a LauncherClickListener, while the negative
     * button only gets a button listener.
     */
    public final void showRequestPermissionDialog(Activity activity, ActivityResultLauncher launching, ActivityResultLauncher settings) {
        dismissDialog(activity);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View layer = inflater.inflate(R.layout.dialog_request_permission, null, false);
        builder.setView(layer);

        TextView negative = layer.findViewById(R.id.tv_negative);
        TextView positive = layer.findViewById(R.id.tv_positive);
        positive.setOnClickListener(new LauncherClickListener(this, activity, launching, settings, 1));
        negative.setOnClickListener(new DialogButtonClickListener(this, 0));

        showDialog(activity, builder);
    }
	
	public final void showSelectPageDialog(Context context) {
		// The context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) context;
		dismissDialog(activity);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layer = inflater.inflate(R.layout.dialog_select_page, null, false);
		builder.setView(layer);

		EditText pageInput = layer.findViewById(R.id.et_select_page);
		TextView negative = layer.findViewById(R.id.tv_negative);
		TextView positive = layer.findViewById(R.id.tv_positive);
		negative.setOnClickListener(new DialogButtonClickListener(this, 3));
		positive.setOnClickListener(new InputConfirmClickListener(this, pageInput, 0));

		showDialog(activity, builder);
	}

    public final void showProDescriptionDialog(Context context, int icon, int title, int text) {
        Activity activity = (Activity) context;
        dismissDialog(activity);

        LayoutInflater inflater = LayoutInflater.from(context);
        View layer = inflater.inflate(R.layout.dialog_pro_description, null, false);
        // Id of the view checked last, reported if it is missing
        int missingId = R.id.ivProDescIcon;
        // missingId is moved forward before each lookup, so when one lookup returns null the
        // exception names that view. For example, if the icon is found but tv_positive is not, the
        // message names tv_positive.
        AppCompatImageView ivIcon = (AppCompatImageView) util.UiUtils.findView(layer,
                R.id.ivProDescIcon);
        if (ivIcon != null) {
            missingId = R.id.tv_positive;
            TextView tvButton = (TextView) util.UiUtils.findView(layer, R.id.tv_positive);
            if (tvButton != null) {
                missingId = R.id.tvProDescText;
                TextView tvText = (TextView) util.UiUtils.findView(layer, R.id.tvProDescText);
                if (tvText != null) {
                    missingId = R.id.tvProDescTitle;
                    TextView tvTitle = (TextView) util.UiUtils.findView(layer, R.id.tvProDescTitle);
                    if (tvTitle != null) {
                        // The inflated root must be a LinearLayout, or this cast throws.
                        LinearLayout layout = (LinearLayout) layer;
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setView(layout);

                        // text, title and icon are resource ids, not literal strings.
                        tvText.setText(text);
                        tvTitle.setText(title);
                        ivIcon.setImageResource(icon);

                        tvButton.setOnClickListener(new DialogButtonClickListener(this, 11));

                        showDialog(activity, builder);
                        return;
                    }
                }
            }
        }
        // Reached only when one of the four views is missing.
        String resourceName = layer.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
	
	public final void showPasswordDialog(MainActivity activity) {
		dismissDialog(activity);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		// Not cancelable, so back or an outside tap won't close it; only the two buttons can.
		builder.setCancelable(false);
		LayoutInflater inflater = LayoutInflater.from(activity);
		View layer = inflater.inflate(R.layout.dialog_password, null, false);
		builder.setView(layer);

		TextView negative = layer.findViewById(R.id.tv_negative);
		TextView positive = layer.findViewById(R.id.tv_positive);
		EditText editText = layer.findViewById(R.id.et_password);

		positive.setOnClickListener(new InputConfirmClickListener(this, editText, 1));
		negative.setOnClickListener(new DialogButtonClickListener(this, 6));

		showDialog(activity, builder);
	}

	public final void showUpdateBookmarkDialog(Context context, Bookmark.BookmarkData bookmark) {
        Activity activity = (Activity) context;
	    dismissDialog(activity);
        // The id is read once here and given to both listeners, so both act on the bookmark that
        // opened the dialog.
        int id = bookmark.getId();

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layer = inflater.inflate(R.layout.dialog_update_bookmark, null, false);
		builder.setView(layer);

        EditText etBookmark = layer.findViewById(R.id.et_bookmark_name);
		TextView negative = layer.findViewById(R.id.tv_negative);
		TextView positive = layer.findViewById(R.id.tv_positive);

		negative.setOnClickListener(new ObjectClickListener(this, id, 2));
		positive.setOnClickListener(new NoteEditClickListener(this, etBookmark, id, 0));

		// Prefilled with the current name so the user edits it instead of retyping.
		etBookmark.setText(bookmark.getBookmarkName());

		showDialog(activity, builder);
	}

	public final void showQuoteNoteDialog(Context context, Quote.QuoteData quote) {
        Activity activity = (Activity) context;
		dismissDialog(activity);
        int id = quote.getId();
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		LayoutInflater inflater = LayoutInflater.from(context);
		View layer = inflater.inflate(R.layout.dialog_quote_note, null, false);
		builder.setView(layer);

		EditText etNote = layer.findViewById(R.id.et_quote_note);
		TextView negative = layer.findViewById(R.id.tv_negative);
		TextView positive = layer.findViewById(R.id.tv_positive);

		// The field starts with the quote's current note.
		etNote.setText(quote.getNote());

		negative.setOnClickListener(new DialogButtonClickListener(this, 13));
		positive.setOnClickListener(new NoteEditClickListener(this, etNote, id, 1));

		showDialog(activity, builder);
	}
}
