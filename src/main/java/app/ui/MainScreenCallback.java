/*
 * Gives MainActivity one object for several callback interfaces, with the int kind choosing what
 * each callback does. Activity results open a picked file, pass permission results on, or report
 * how an in-app update ended; lifecycle observers push new lists into the pager tabs, the folder
 * adapter or the PDF folder adapter; and Play Core success listeners check whether an update is
 * available and how far its install has got. When kind 13 starts a flexible update, it creates a
 * second instance with kind 16 to read the update info again. Kind 16 falls to the default branch
 * of onSuccess, so it shows the restart snackbar if the install status is already DOWNLOADED.
 */
package app.ui;

import android.app.Activity;
import android.content.IntentSender;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.IntentSenderRequest;
import androidx.lifecycle.Observer;

import drawables.DrawableSetter;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateOptions;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.contents.FileListPagerAdapter;
import app.contents.FolderAdapter;
import app.contents.ImageListAdapter;
import prefs.AppPreferences;
import app.util.ToastHelper;
import app.ui.actions.SortComparator;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.customview.SnackbarActionListener;
import ru.quavilio.professionalpdfreader.model.PageImage;

/**
 * Activity result, observer, tab and task callbacks of {@link MainActivity}, dispatched on {@code kind}.
 */
public final class MainScreenCallback implements
        ActivityResultCallback,
        Observer,
        TabLayoutMediator.TabConfigurationStrategy,
        SnackbarActionListener,
        OnSuccessListener {

    /**
     * Chooses the branch in onActivityResult, onChanged and onSuccess; onConfigureTab, onAction
     * and setPageChecked do not read it.
     */
    public final int kind;
    public final MainActivity activity;

    public MainScreenCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object arg) {
        switch (kind) {
            // Kind 1 gets a Uri; when it is null, an error toast is shown and nothing is opened.
            case 1: {
                final Uri uri = (Uri) arg;
                if (uri == null) {
                    ToastHelper.show(activity, R.string.err_open_file, 1);
                } else {
                    // The MIME type may be null when the resolver does not know it; it is passed
                    // to uriOpener unchanged.
                    String type = activity.getContentResolver().getType(uri);
                    activity.uriOpener.open(activity, uri, type);
                }
                return;
            }
            case 2: {
                // Kinds 2, 3 and 4 all call onPermissionResult with no arguments, so the activity
                // gets nothing from the result or the granted flag cast here.
                final ActivityResult activityResult = (ActivityResult) arg;
                activity.onPermissionResult();
                return;
            }
            case 3: {
                final ActivityResult activityResult = (ActivityResult) arg;
                activity.onPermissionResult();
                return;
            }
            case 4: {
                final Boolean granted = (Boolean) arg;
                activity.onPermissionResult();
                return;
            }
            // Any kind other than 1 to 4 treats the argument as the result of the update flow.
            default: {
                final ActivityResult activityResult = (ActivityResult) arg;
                int resultCode = activityResult.getResultCode();
                // Both preferences are written before the result code is checked, so they change
                // whatever the outcome of the update; the int 8 is stored under
                // PREF_LAST_UPDATE_VERSION.
                AppPreferences.getInstance().put("PREF_ASK_UPDATE_APP", Boolean.FALSE);
                AppPreferences.getInstance().putInt(8, "PREF_LAST_UPDATE_VERSION");
                // RESULT_OK shows "started"; a cancel or a failed update shows "failed"; any other
                // code returns without a toast.
                if (resultCode != Activity.RESULT_OK) {
                    if (resultCode != Activity.RESULT_CANCELED) {
                        if (resultCode != com.google.android.play.core.install.model.ActivityResult.RESULT_IN_APP_UPDATE_FAILED) {
                            return;
                        }
                    }
                    ToastHelper.show(activity, R.string.update_is_failed, 1);
                    return;
                }
                ToastHelper.show(activity, R.string.update_is_started, 1);
                return;
            }
        }
    }

    @Override
    public final void onConfigureTab(TabLayout.Tab tab, int position) {
        MainActivity activity = this.activity;
        // The custom view is set before the title and icon are filled in.
        tab.setCustomView(LayoutInflater.from(tab.view.getContext()).inflate(R.layout.item_menu_tab, tab.view, false));
        View view = tab.getCustomView();
        // getCustomView can return null, and then the tab is left without title or icon.
        if (view != null) {
            TextView titleView = (TextView) view.findViewById(R.id.tv_tab_title);
            ImageView iconView = (ImageView) view.findViewById(R.id.iv_tab_icon);
            // Positions map to tabs as 0 all files, 1 recent, 2 bookmarks, 3 home; for example,
            // position 2 gets the bookmarks title and icon. Any other position keeps the inflated
            // view with no title or icon set.
            if (position != 0) {
                if (position != 1) {
                    if (position != 2) {
                        if (position != 3) return;
                        titleView.setText(R.string.home);
                        DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_tab_home, iconView);
                        return;
                    }
                    titleView.setText(R.string.bookmarks);
                    DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_tab_bookmarks, iconView);
                    return;
                }
                titleView.setText(R.string.recent);
                DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_tab_recent, iconView);
                return;
            }
            titleView.setText(R.string.all_files);
            DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_tab_all, iconView);
        }
    }

    @Override
    public final void onChanged(Object arg) {
        switch (kind) {
            // Kind 6 fills pager tab 0 and also refreshes two counters: one from the view model's
            // count for list 0 and one from the size of its files list.
            case 6: {
                List list = (List) arg;
                MainActivity activity = this.activity;
                // A null list leaves the tab and the counters unchanged; kinds 7 and 8 do the
                // same.
                if (list == null) {
                    activity.getClass();
                } else {
                    activity.fileListPagerAdapter.updateTabItems(0, list);
                    activity.fileScanAllTextView.setText(String.valueOf(activity.libraryViewModel.getCount(0)));
                    activity.fileScanAuthorTextView.setText(String.valueOf(activity.libraryViewModel.files.size()));
                }
                return;
            }
            case 7: {
                List list = (List) arg;
                MainActivity activity = this.activity;
                if (list == null) {
                    activity.getClass();
                } else {
                    // Kinds 7 and 8 only replace the items of pager tabs 1 and 2; they update no
                    // counters.
                    activity.fileListPagerAdapter.updateTabItems(1, list);
                }
                return;
            }
            case 8: {
                List list = (List) arg;
                MainActivity activity = this.activity;
                if (list == null) {
                    activity.getClass();
                } else {
                    activity.fileListPagerAdapter.updateTabItems(2, list);
                }
                return;
            }
            case 9: {
                List list = (List) arg;
                MainActivity activity = this.activity;
                if (list == null) {
                    return;
                } else {
                    FileListPagerAdapter fileListPagerAdapter = activity.fileListPagerAdapter;
                    FolderAdapter folderAdapter = fileListPagerAdapter.foldersAdapter;
                    ArrayList folders = folderAdapter.folders;
                    // The folder list is cleared and refilled in place, so the adapter and its
                    // filter keep working on the same list object.
                    folders.clear();
                    folderAdapter.folders.addAll(list);
                    // Sorting happens before the filter runs again with the stored filterText, so
                    // the filtered result is built from the sorted, new folders.
                    Collections.sort(folderAdapter.folders, new SortComparator(3, folderAdapter));
                    ((FileListPagerAdapter) folderAdapter.listener.owner).notifyItemChanged(3, "SEARCH_STARTED");
                    folderAdapter.filter.filter(folderAdapter.filterText);
                    // Pager item 3 is notified twice with different payloads: SEARCH_STARTED
                    // before filtering and CHECK_PLACEHOLDER after it.
                    fileListPagerAdapter.notifyItemChanged(3, "CHECK_PLACEHOLDER");
                    return;
                }
            }
            default: {
                List list = (List) arg;
                MainActivity activity = this.activity;
                if (list == null) {
                    return;
                } else {
                    // Every other kind passes a non-null list straight to the PDF folder adapter;
                    // a null list is ignored.
                    activity.pdfFolderAdapter.setFiles(list);
                    return;
                }
            }
        }
    }

    @Override
    public final void onSuccess(Object arg) {
        switch (kind) {
            case 13: {
                final AppUpdateInfo appUpdateInfo = (AppUpdateInfo) arg;
                // An available update leads to the update flow; one already in progress only shows
                // the snackbar.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                    final AppUpdateOptions updateOptions = AppUpdateOptions.newBuilder(AppUpdateType.FLEXIBLE).setAllowAssetPackDeletion(false).build();
                    // If the flexible type is not allowed, control falls through to the next
                    // check, which fails because availability is UPDATE_AVAILABLE, so nothing else
                    // happens.
                    if (appUpdateInfo.isUpdateTypeAllowed(updateOptions)) {
                        // The info is marked as used when the flow starts, so the same info object never
                        // starts the flow twice; without a launcher nothing is launched.
                        ActivityResultLauncher updateLauncher = activity.fileChooserLauncher;
                        activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateLauncher, updateOptions);
                        final MainScreenCallback effectHandler = new MainScreenCallback(activity, 16);
                        // getAppUpdateInfo returns a task, so the kind 16 listener runs later,
                        // once the fresh info arrives.
                        activity.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(effectHandler);
                        return;
                    }
                }
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    activity.showSnackbarAnimated();
                    return;
                }
                return;
            }
            default: {
                // Kind 16 and any other kind except 13 end up here.
                final AppUpdateInfo appUpdateInfo = (AppUpdateInfo) arg;
                // A downloaded update shows the snackbar; every other status is ignored.
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    activity.showSnackbarAnimated();
                    return;
                }
                return;
            }
        }
    }

    /**
     * Kind 12, the "restart" action of the update snackbar: installs the downloaded update.
     */
    @Override
    public final void onAction() {
        // Without an update manager the action does nothing.
        if (activity.appUpdateManager != null) {
            activity.appUpdateManager.completeUpdate();
        }
    }

    /**
     * Marks page index as checked or not and updates the title with the number of checked images;
     * nothing happens while the list has no adapter.
     */
    public final void setPageChecked(int index, boolean checked) {
        MainActivity activity = this.activity;
        if (activity.imageConverterRecyclerView.getAdapter() != null) {
            ImageListAdapter imageListAdapter = (ImageListAdapter) activity.imageConverterRecyclerView.getAdapter();
            ((PageImage) imageListAdapter.items.get(index)).setChecked(checked);
            imageListAdapter.notifyItemChanged(index, "UPDATE_ITEM");
            // The count is taken again from the adapter after the item changes, so the title
            // includes the change just made.
            activity.setTitleAnimated(activity.getString(R.string.image_converted_selected, Integer.valueOf(((ImageListAdapter) activity.imageConverterRecyclerView.getAdapter()).getCheckedImages().size())));
        }
    }
}
