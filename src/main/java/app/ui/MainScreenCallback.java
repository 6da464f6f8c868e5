package app.ui;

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

    public final int kind;
    public final MainActivity activity;

    public MainScreenCallback(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object arg) {
        // Each callback instance serves one purpose, fixed by kind when it is built; this switch
        // picks the branch, and the cast in each branch must match what that launcher or observer
        // delivers.
        switch (kind) {
            case 1: {
                final Uri uri = (Uri) arg;
                int i = MainActivity.ZERO_VALUE;
                // A null Uri means the picker returned nothing, so the user sees an error toast
                // instead of a file being opened.
                if (uri == null) {
                    ToastHelper.show(activity, R.string.err_open_file, 1);
                } else {
                    // The MIME type may be null when the resolver does not know it; it is passed
                    // to fileOpener unchanged.
                    String type = activity.getContentResolver().getType(uri);
                    activity.fileOpener.open(activity, uri, type);
                }
                return;
            }
            // Kinds 2, 3 and 4 ignore the result value itself and only ask the activity to
            // re-check permissions, so the outcome is read from the current permission state.
            case 2: {
                final ActivityResult activityResult = (ActivityResult) arg;
                int i = MainActivity.ZERO_VALUE;
                activity.onPermissionResult();
                return;
            }
            case 3: {
                final ActivityResult activityResult2 = (ActivityResult) arg;
                int i2 = MainActivity.ZERO_VALUE;
                activity.onPermissionResult();
                return;
            }
            case 4: {
                final Boolean bool = (Boolean) arg;
                int i3 = MainActivity.ZERO_VALUE;
                activity.onPermissionResult();
                return;
            }
            default: {
                // Update flow result: the prompt flag and stored version are written before the
                // result code is checked, so they are saved whatever the outcome.
                final ActivityResult activityResult3 = (ActivityResult) arg;
                int i4 = MainActivity.ZERO_VALUE;
                activity.getClass();
                int i5 = activityResult3.getResultCode();
                AppPreferences.getInstance().put("PREF_ASK_UPDATE_APP", Boolean.FALSE);
                AppPreferences.getInstance().putInt(8, "PREF_LAST_UPDATE_VERSION");
                // -1 is RESULT_OK and shows "started"; 0 and 1 both show "failed"; any other code
                // returns without a toast.
                if (i5 != -1) {
                    if (i5 != 0) {
                        if (i5 != 1) {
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
    public final void onConfigureTab(TabLayout.Tab tItem, int i) {
        int i2 = MainActivity.ZERO_VALUE;
        MainActivity activity = this.activity;
        activity.getClass();
        // The custom view is set before the title and icon are filled in.
        tItem.setCustomView(LayoutInflater.from(tItem.view.getContext()).inflate(R.layout.item_menu_tab, tItem.view, false));
        View view = tItem.getCustomView();
        if (view != null) {
            TextView tv_tab_title = (TextView) view.findViewById(R.id.tv_tab_title);
            ImageView iv_tab_icon = (ImageView) view.findViewById(R.id.iv_tab_icon);
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) return;
                        tv_tab_title.setText(R.string.home);
                        DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_tab_home, iv_tab_icon);
                        return;
                    }
                    tv_tab_title.setText(R.string.bookmarks);
                    DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_tab_bookmarks, iv_tab_icon);
                    return;
                }
                tv_tab_title.setText(R.string.recent);
                DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_tab_recent, iv_tab_icon);
                return;
            }
            tv_tab_title.setText(R.string.all_files);
            DrawableSetter.setImage(activity, activity.getResources(), R.drawable.ic_tab_all, iv_tab_icon);
        }
    }

    @Override
    public final void onChanged(Object arg) {
        // Kinds 6 to 8 route a LiveData list into page 0, 1 or 2 of the pager; a null list leaves
        // the page unchanged.
        switch (kind) {
            case 6: {
                List list = (List) arg;
                int i = MainActivity.ZERO_VALUE;
                MainActivity activity = this.activity;
                if (list == null) {
                    activity.getClass();
                } else {
                    activity.fileListPagerAdapter.updateTabItems(0, list);
                    // The two counters are read from the view model, not from the list, so they
                    // match its state after setPageFiles.
                    activity.fileScanAllCount.setText(String.valueOf(activity.libraryViewModel.getCount(0)));
                    activity.fileScanAuthorCount.setText(String.valueOf(activity.libraryViewModel.files.size()));
                }
                return;
            }
            case 7: {
                List list2 = (List) arg;
                int i2 = MainActivity.ZERO_VALUE;
                MainActivity activity = this.activity;
                if (list2 == null) {
                    activity.getClass();
                } else {
                    activity.fileListPagerAdapter.updateTabItems(1, list2);
                }
                return;
            }
            case 8: {
                List list3 = (List) arg;
                int i3 = MainActivity.ZERO_VALUE;
                MainActivity activity = this.activity;
                if (list3 == null) {
                    activity.getClass();
                } else {
                    activity.fileListPagerAdapter.updateTabItems(2, list3);
                }
                return;
            }
            case 9: {
                List list4 = (List) arg;
                int i4 = MainActivity.ZERO_VALUE;
                MainActivity activity = this.activity;
                if (list4 == null) {
                    activity.getClass();
                    return;
                } else {
                    FileListPagerAdapter fileListPagerAdapter = activity.fileListPagerAdapter;
                    FolderAdapter folderAdapter = fileListPagerAdapter.foldersAdapter;
                    ArrayList arrayList = folderAdapter.folders;
                    // Replaces the folder list in place, sorts it, and then reapplies the current
                    // filter text, so the filtered view follows the new order.
                    arrayList.clear();
                    folderAdapter.folders.addAll(list4);
                    Collections.sort(folderAdapter.folders, new SortComparator(3, folderAdapter));
                    ((FileListPagerAdapter) folderAdapter.listener.owner).notifyItemChanged(3, "SEARCH_STARTED");
                    folderAdapter.filter.filter(folderAdapter.filterText);
                    fileListPagerAdapter.notifyItemChanged(3, "CHECK_PLACEHOLDER");
                    return;
                }
            }
            default: {
                List list5 = (List) arg;
                int i5 = MainActivity.ZERO_VALUE;
                MainActivity activity = this.activity;
                if (list5 == null) {
                    activity.getClass();
                    return;
                } else {
                    activity.fileAdapter.setFiles(list5);
                    return;
                }
            }
        }
    }

    @Override
    public final void onSuccess(Object arg) {
        // Kind 13 handles the fetched update info, and the default branch handles the info re-read
        // afterwards by kind 16.
        switch (kind) {
            case 13: {
                final AppUpdateInfo appUpdateInfo = (AppUpdateInfo) arg;
                int i = MainActivity.ZERO_VALUE;
                activity.getClass();
                // Availability value 2 leads to the update flow; value 3 only shows the snackbar.
                if (appUpdateInfo.updateAvailability() == 2) {
                    // Type 0 is a flexible update.
                    final AppUpdateOptions updateOptions = AppUpdateOptions.newBuilder(0).setAllowAssetPackDeletion(false).build();
                    if (appUpdateInfo.isUpdateTypeAllowed(updateOptions)) {
                        // appUpdateInfo.i is set before launching, so the same info object never
                        // starts the flow twice; without a launcher nothing is launched.
                        ActivityResultLauncher updateLauncher = activity.fileChooserLauncher;
                        activity.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateLauncher, updateOptions);
                        // After the launch attempt the info is fetched again, and a kind 16
                        // callback is queued on the main thread to check the install status.
                        final MainScreenCallback effectHandler = new MainScreenCallback(activity, 16);
                        activity.appUpdateManager.getAppUpdateInfo().addOnSuccessListener(effectHandler);
                        return;
                    }
                }
                if (appUpdateInfo.updateAvailability() == 3) {
                    activity.showSnackbarAnimated();
                    return;
                }
                return;
            }
            default: {
                final AppUpdateInfo appUpdateInfo2 = (AppUpdateInfo) arg;
                int i2 = MainActivity.ZERO_VALUE;
                activity.getClass();
                // Install status 11 shows the snackbar; every other status is ignored.
                if (appUpdateInfo2.installStatus() == 11) {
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
        if (activity.appUpdateManager != null) {
            activity.appUpdateManager.completeUpdate();
        }
    }

    /**
     * Marks page i as checked or not and updates the title with the number of checked images;
     * nothing happens while the list has no adapter.
     */
    public final void setPageChecked(int i, boolean z) {
        MainActivity activity = this.activity;
        if (activity.imageConverterList.getAdapter() != null) {
            ImageListAdapter imageListAdapter = (ImageListAdapter) activity.imageConverterList.getAdapter();
            ((PageImage) imageListAdapter.items.get(i)).setChecked(z);
            imageListAdapter.notifyItemChanged(i, "UPDATE_ITEM");
            activity.setTitleAnimated(activity.getString(R.string.image_converted_selected, Integer.valueOf(((ImageListAdapter) activity.imageConverterList.getAdapter()).getCheckedImages().size())));
        }
    }
}
