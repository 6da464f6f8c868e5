/*
 * A single click listener that dispatches on the integer action code fixed at construction and
 * runs one main-screen behavior per code against the held MainActivity: drawer toggle, premium
 * screens, search reset, image-converter select-all, share and save, a debug dialog, a color
 * dialog and the toolbar popup menu. Most branches read and write activity fields directly, so
 * state is shared with the activity: the entering flag, the imageSaveTask slot and the
 * previousView tap counter. Dialogs go through the DialogHelper singleton, and their buttons are
 * wired to further listeners by small action codes. Codes 0 and 2 both toggle night mode, and any
 * code without its own case opens the entry document.
 */
package app.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import tasks.ResultRunnable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.FileProvider;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import drawables.DrawableSetter;
import androidx.appcompat.app.AlertDialog;

import io.github.japskiddin.colorpickerview.ColorPickerView;
import io.github.japskiddin.colorpickerview.sliders.BrightnessSlideBar;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import app.contents.ImageListAdapter;
import app.importer.ImageSaveStep;
import app.state.DialogButtonClickListener;
import app.state.DialogHelper;
import app.state.EmptyListener;
import app.ui.actions.ActionClickListener;

import app.binding.DialogSelectColorBinding;
import prefs.AppPreferences;
import com.google.android.material.snackbar.Snackbar;
import app.tasks.ImageSaveTask;
import app.util.ToastHelper;
import reporting.AppUtils;

import ru.quavilio.professionalpdfreader.App;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PageImage;

public final class MainClickListener implements View.OnClickListener {
    public final MainActivity activity;
    /**
     * Selects the branch run by onClick and never changes after construction.
     */
    public final int action;

    @Override
    public final void onClick(View view) {
        // Every case ends the call on its own; any value without a case, including negative ones,
        // falls to the default branch.
        switch (this.action) {
            case 6: {
                AppUtils.sendFeedback(this.activity);
                return;
            }
            case 11: {
                DrawerLayout drawer = this.activity.drawerLayout;
                // Opens the start drawer, or closes it when it is already open.
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    // closeDrawers closes every open drawer, not only the start one.
                    drawer.closeDrawers();
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }

                return;
            }
            case 12: {
                this.activity.refreshContent(false);
                return;
            }
            case 19: {
                // openPremium gets 0 here, 3 from action 5 and 1 from action 10; this listener
                // passes no other value.
                this.activity.openPremium(0);
                return;
            }
            case 5: {
                this.activity.openPremium(3);
                return;
            }
            case 10: {
                int zero = MainActivity.ZERO_VALUE;
                this.activity.getClass();
                // The onboarding flag is stored as false before the branch, so it is cleared
                // whether the user then goes to the premium screen or, with pro activated, back to
                // the last opened book.
                AppPreferences.getInstance().putValue("PREF_SHOW_ONBOARDING", Boolean.FALSE);
                if (!AppPreferences.getInstance().proActivated) {
                    this.activity.openPremium(1);
                } else {
                    this.activity.restoreLastOpenedBook();
                }

                return;
            }
            case 14: {
                // A two-step clear: with text present the first tap only empties the field; a tap
                // on an already empty field resets the search bar and refreshes the selected tab's
                // page.
                if (!TextUtils.isEmpty(this.activity.searchEditText.getText())) {
                    this.activity.searchEditText.setText("");
                } else {
                    this.activity.resetSearchBar();
                    // The string payload makes this a partial change for the page at the selected
                    // tab position rather than a full rebind.
                    this.activity.fileListPagerAdapter.notifyItemChanged(this.activity.tabLayout.getSelectedTabPosition(), "CHECK_PLACEHOLDER");
                }

                return;
            }
            case 17: {
                // Without an adapter there is nothing to select, so the tap is ignored and the
                // entering flag stays as it was.
                if (this.activity.imageConverterRecyclerView.getAdapter() == null) return;
                // The entering flag records whether select-all is on; each tap flips it and pushes
                // every item to the matching checked state.
                if (this.activity.entering) {
                    this.activity.entering = false;
                    ImageListAdapter adapter = (ImageListAdapter) this.activity.imageConverterRecyclerView.getAdapter();
                    ArrayList items = adapter.items;

                    for (PageImage image : (ArrayList<PageImage>) items) {
                        if (image.isChecked()) {
                            image.setChecked(false);
                            // Only items whose state actually changes are notified; indexOf finds
                            // the position by a linear search and returns the first equal item's
                            // index.
                            adapter.notifyItemChanged(items.indexOf(image), "UPDATE_ITEM");
                        }
                    }

                    ImageView icon = this.activity.image_converter_select;
                    DrawableSetter.setImage(this.activity, this.activity.getResources(), R.drawable.ic_image_converter_unselect, icon);
                    // After clearing, the title uses a fixed count of 0 instead of reading the
                    // adapter back.
                    this.activity.setTitleAnimated(this.activity.getString(R.string.image_converted_selected, 0));
                } else {
                    this.activity.entering = true;
                    ImageListAdapter adapter = (ImageListAdapter) this.activity.imageConverterRecyclerView.getAdapter();
                    ArrayList items = adapter.items;
                    Iterator iterator = items.iterator();

                    while (iterator.hasNext()) {
                        PageImage image = (PageImage) iterator.next();
                        if (!image.isChecked()) {
                            image.setChecked(true);
                            adapter.notifyItemChanged(items.indexOf(image), "UPDATE_ITEM");
                        }
                    }

                    ImageView icon = this.activity.image_converter_select;
                    DrawableSetter.setImage(this.activity, this.activity.getResources(), R.drawable.ic_image_converter_select, icon);
                    // Here the count is read back from the adapter: with 5 items of which 2 were
                    // already checked, 3 get notified and the title shows whatever
                    // getCheckedImages now reports.
                    int checkedCount = ((ImageListAdapter) this.activity.imageConverterRecyclerView.getAdapter()).getCheckedImages().size();
                    this.activity.setTitleAnimated(this.activity.getString(R.string.image_converted_selected, checkedCount));
                }

                return;
            }
            case 15: {
                ArrayList uris = new ArrayList<>();
                // The indefinite snackbar stays up while URIs are built and is dismissed on every
                // path before a toast or share intent appears.
                Snackbar messageBar = Snackbar.make(this.activity.main_content, R.string.please_wait, Snackbar.LENGTH_INDEFINITE);
                messageBar.setAnchorView(this.activity.tabLayout);
                messageBar.show();
                // URIs are gathered only in view 6 with an adapter set; in any other case the list
                // stays empty and the tap ends with the snackbar dismissed and nothing shared.
                if (this.activity.currentView == 6 && this.activity.imageConverterRecyclerView.getAdapter() != null) {
                    ArrayList checkedImages = ((ImageListAdapter) this.activity.imageConverterRecyclerView.getAdapter()).getCheckedImages();
                    if (!checkedImages.isEmpty()) {
                        Iterator iterator = checkedImages.iterator();

                        while (iterator.hasNext()) {
                            PageImage image = (PageImage) iterator.next();
                            String path = ((ImageListAdapter) this.activity.imageConverterRecyclerView.getAdapter()).folderPath + File.separator + image.getFilename();
                            File file = new File(path);
                            // FileProvider.getUriForFile needs this authority to match a provider
                            // declared for the app and throws IllegalArgumentException for a file
                            // outside its configured paths.
                            Uri uri = FileProvider.getUriForFile(this.activity.getApplicationContext(), "ru.quavilio.professionalpdfreader.provider", file);
                            uris.add(uri);
                        }
                    } else {
                        messageBar.dismiss();
                        // Duration 1 is Toast.LENGTH_LONG.
                        Toast.makeText(this.activity.getApplicationContext(), R.string.err_select_images, 1).show();
                        return;
                    }
                }

                messageBar.dismiss();
                if (!uris.isEmpty()) {
                    Intent intent = new Intent();
                    // One URI goes out with ACTION_SEND and a single stream extra; two or more use
                    // ACTION_SEND_MULTIPLE with a list extra, the form each action expects.
                    if (uris.size() == 1) {
                        intent.setAction("android.intent.action.SEND");
                        Object firstUri = uris.get(0);
                        intent.putExtra("android.intent.extra.STREAM", (Parcelable) firstUri);
                    } else {
                        intent.setAction("android.intent.action.SEND_MULTIPLE");
                        intent.putParcelableArrayListExtra("android.intent.extra.STREAM", new ArrayList<>(uris));
                    }

                    intent.setType("image/*");
                    // Flag 1 is Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving
                    // app read the content URIs.
                    intent.addFlags(1);

                    try {
                        this.activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        ToastHelper.showToast(this.activity, R.string.err_activity_not_found, 0);
                    }
                }

                return;
            }
            case 16: {
                if (this.activity.imageConverterRecyclerView.getAdapter() != null) {
                    // A copy of the checked images is taken so later check changes in the adapter
                    // do not alter the list handed to the task.
                    ArrayList selected = new ArrayList<>(((ImageListAdapter) this.activity.imageConverterRecyclerView.getAdapter()).getCheckedImages());
                    if (!selected.isEmpty()) {
                        ImageSaveTask previousTask = this.activity.imageSaveTask;
                        // A previous task is detached before it is replaced: its listener is
                        // nulled and its weak context reference cleared, so it no longer reaches
                        // the activity through those fields.
                        if (previousTask != null) {
                            previousTask.listener = null;
                            ((WeakReference) previousTask.contextRef).clear();
                        }

                        // The new task uses the shared App executor and main handler; callback,
                        // folder path and image list are all set before the first ImageSaveStep,
                        // built with this task and 0, goes to the worker.
                        this.activity.imageSaveTask = new ImageSaveTask(this.activity, App.executor, App.mainHandler);
                        this.activity.imageSaveTask.setSaveCallback(this.activity.imageSaveCallback);
                        ImageSaveTask task = this.activity.imageSaveTask;
                        task.folderPath = ((ImageListAdapter) this.activity.imageConverterRecyclerView.getAdapter()).folderPath;
                        task.images = new ArrayList<>(selected);
                        task.worker.execute(new ImageSaveStep(task, 0));
                    } else {
                        // Duration 1 is Toast.LENGTH_LONG, the same as the empty-selection message
                        // for sharing.
                        ToastHelper.showToast(this.activity, R.string.err_select_save, 1);
                    }
                }

                return;
            }
            case 4: {
                AppUtils.shareApp(this.activity);
                return;
            }
            case 3: {
                AppUtils.openStorePage(this.activity);
                return;
            }
            case 9: {
                MainActivity mainActivity = this.activity;
                // previousView serves here as a tap counter: taps one to four only increment it,
                // the fifth opens the dialog and the counter goes back to 0.
                mainActivity.previousView += 1;
                // The debug dialog opens after five taps in a row.
                if (mainActivity.previousView >= 5) {
                    DialogHelper dialogHelper = DialogHelper.getInstance();
                    dialogHelper.dismissDialog(this.activity);
                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
                    View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_debug, null, false);
                    dialogBuilder.setView(dialogView);
                    TextView positiveButton = (TextView) dialogView.findViewById(R.id.tv_positive);
                    SwitchCompat switchDebugPro = (SwitchCompat) dialogView.findViewById(R.id.switchDebugPro);
                    SwitchCompat switchDebugLogger = (SwitchCompat) dialogView.findViewById(R.id.switchDebugLogger);
                    // Both switches start from the current preference values; the logger switch
                    // goes to helper action 9, the pro switch to action 9 with the switch itself,
                    // and the positive button to action 10.
                    switchDebugPro.setChecked(AppPreferences.getInstance().debugPro);
                    switchDebugLogger.setChecked(AppPreferences.getInstance().debugLogEnabled);
                    switchDebugLogger.setOnClickListener(new DialogButtonClickListener(dialogHelper, 9));
                    switchDebugPro.setOnClickListener(new ActionClickListener(dialogHelper, 9, switchDebugPro));
                    positiveButton.setOnClickListener(new DialogButtonClickListener(dialogHelper, 10));
                    dialogHelper.showDialog(this.activity, dialogBuilder);
                    this.activity.previousView = 0;
                }

                return;
            }
            case 2: {
                MainActivity.toggleNightMode();
                return;
            }
            case 7: {
                // The privacy and blog addresses come from string resources, so they are changed
                // there rather than in this listener.
                AppUtils.openUrl(this.activity, this.activity.getString(R.string.privacy_url));
                return;
            }
            case 8: {
                AppUtils.openUrl(this.activity, this.activity.getString(R.string.blog_view_url));
                return;
            }
            case 1: {
                DialogHelper dialogHelper = DialogHelper.getInstance();
                dialogHelper.dismissDialog(this.activity);
                View dialogView = LayoutInflater.from(this.activity).inflate(R.layout.dialog_select_color, null, false);
                // Each required view is looked up in turn, in the order brightness slider, color
                // picker, negative button, positive button; the first one missing throws a
                // NullPointerException naming its resource.
                BrightnessSlideBar brightnessSlide = (BrightnessSlideBar) util.UiUtils.findView(dialogView, R.id.brightnessSlide);
                if (brightnessSlide != null) {
                    ColorPickerView colorPickerView = (ColorPickerView) util.UiUtils.findView(dialogView, R.id.colorPickerView);
                    if (colorPickerView != null) {
                        AppCompatTextView negativeButton = (AppCompatTextView) util.UiUtils.findView(dialogView, R.id.tv_negative);
                        if (negativeButton != null) {
                            AppCompatTextView positiveButton = (AppCompatTextView) util.UiUtils.findView(dialogView, R.id.tv_positive);
                            if (positiveButton != null) {
                                DialogSelectColorBinding binding = new DialogSelectColorBinding((LinearLayout) dialogView, brightnessSlide, colorPickerView, negativeButton, positiveButton, 8);
                                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this.activity);
                                LinearLayout root;
                                switch (8) {
                                    case 7:
                                        root = (LinearLayout) binding.root;
                                        break;
                                    default:
                                        root = (LinearLayout) binding.root;
                                }

                                // The runnable posted to the picker next runs later on the UI
                                // thread, after this method returns, with the activity, code 13
                                // and the binding.
                                dialogBuilder.setView(root);
                                ((ColorPickerView) binding.colorPickerView).post(new ResultRunnable(this.activity, 13, binding));
                                ((ColorPickerView) binding.colorPickerView).setColorListener(new EmptyListener());
                                ColorPickerView picker = (ColorPickerView) binding.colorPickerView;
                                BrightnessSlideBar slider = (BrightnessSlideBar) binding.brightnessSlide;
                                // Link the picker and the brightness slider to each other.
                                picker.brightnessSlider = slider;
                                slider.colorPickerView = picker;
                                // The slider is notified only after both links are set, and the
                                // preference name is copied only when the picker has one, so a
                                // null name never replaces the slider's own.
                                slider.notifyColor();
                                if (picker.getPreferenceName() != null) {
                                    slider.setPreferenceName(picker.getPreferenceName());
                                }
                                ((AppCompatTextView) binding.tvNegative).setOnClickListener(new DialogButtonClickListener(dialogHelper, 12));
                                ((AppCompatTextView) binding.tvPositive).setOnClickListener(new ActionClickListener(dialogHelper, 10, binding));
                                // The negative button goes to helper action 12 and the positive
                                // one to action 10 together with the binding.
                                dialogHelper.showDialog(this.activity, dialogBuilder);
                                return;
                            }

                            String resourceName = dialogView.getResources().getResourceName(R.id.tv_positive);
                            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                        }

                        String resourceName = dialogView.getResources().getResourceName(R.id.tv_negative);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    }

                    String resourceName = dialogView.getResources().getResourceName(R.id.colorPickerView);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }

                String resourceName = dialogView.getResources().getResourceName(R.id.brightnessSlide);
                throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
            }
            case 18: {
                this.activity.showSearch();
                return;
            }
            case 0: {
                MainActivity.toggleNightMode();
                return;
            }
            case 13: {
                // While the pager reports scroll state 1 or the activity is finishing, the tap
                // does nothing and no popup is built.
                if (this.activity.listViewPager.getScrollState() != 1 && !this.activity.isFinishing()) {
                    View popupView = LayoutInflater.from(this.activity).inflate(R.layout.popup_main_menu, null, false);
                    // missingId always holds the ID of the lookup in progress, so whichever throw
                    // is reached names the view that was not found.
                    int missingId = R.id.btn_popup_clear_list;
                    LinearLayout clearListButton = (LinearLayout) util.UiUtils.findView(popupView, R.id.btn_popup_clear_list);
                    if (clearListButton != null) {
                        missingId = R.id.btn_popup_sort_by;
                        LinearLayout sortByButton = (LinearLayout) util.UiUtils.findView(popupView, R.id.btn_popup_sort_by);
                        if (sortByButton != null) {
                            int selectedTab = this.activity.tabLayout.getSelectedTabPosition();
                            ScrollView popupRoot = (ScrollView) popupView;
                            byte clearListVisibility;
                            // Visibility 8 is View.GONE and 0 is View.VISIBLE: clear-list shows
                            // only on tabs 1 and 2 and sort-by hides only on tab 1, so tab 0 shows
                            // sort only, tab 1 clear only and tab 2 both.
                            if (selectedTab != 1 && selectedTab != 2) {
                                clearListVisibility = 8;
                            } else {
                                clearListVisibility = 0;
                            }

                            clearListButton.setVisibility(clearListVisibility);
                            byte sortByVisibility;
                            if (selectedTab == 1) {
                                sortByVisibility = 8;
                            } else {
                                sortByVisibility = 0;
                            }

                            sortByButton.setVisibility(sortByVisibility);
                            // The popup is anchored to the toolbar menu view, and both buttons
                            // receive the returned window along with their codes 0 and 1.
                            PopupWindow popupWindow = AppUtils.showPopup(this.activity.toolbarMenu, popupRoot);
                            sortByButton.setOnClickListener(new DialogOpenClickListener(this.activity, popupWindow, 0));
                            clearListButton.setOnClickListener(new DialogOpenClickListener(this.activity, popupWindow, 1));
                            return;
                        }

                        String resourceName = popupView.getResources().getResourceName(missingId);
                        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                    }

                    String resourceName = popupView.getResources().getResourceName(missingId);
                    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
                }

                return;
            }
            default: {
                // Reached by any action code without its own case; opens the activity's entry
                // document with arguments 0 and true.
                this.activity.openFile(this.activity.entry_document, 0, true);
            }
        }
    }
    /**
     * Nothing is checked here; a null activity fails only when a branch dereferences it, which
     * codes 0 and 2 never do.
     */
    public MainClickListener(MainActivity activity, int action) {
        super();
        this.action = action;
        this.activity = activity;
    }
}
