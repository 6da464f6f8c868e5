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

import com.google.android.gms.internal.ads.sf1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.checks.Checks;
import app.contents.FileListPagerAdapter;
import app.contents.FolderAdapter;
import app.contents.ImageListAdapter;
import app.contents.PageListener;
import app.prefs.AppPreferences;
import app.tabs.TabBinder;
import app.tabs.TabItem;
import app.tabs.TabItemView;
import app.tasks.MainExecutor;
import app.tasks.TaskHandle;
import app.tasks.TaskListener;
import app.tasks.TaskListenerWrapper;
import app.tasks.Tasks;
import app.toast.ToastHelper;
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
        TabBinder,
        SnackbarActionListener,
        TaskListener,
        PageListener {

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
    public final void bindTab(TabItem tItem, int i) {
        int i2 = MainActivity.ZERO_VALUE;
        MainActivity activity = this.activity;
        activity.getClass();
        tItem.itemView = LayoutInflater.from(tItem.tabView.getContext()).inflate(R.layout.item_menu_tab, tItem.tabView, false);
        TabItemView tabItemView = tItem.tabView;
        if (tabItemView != null) {
            // reset runs after inflation but before the title and icon are filled in, so they are
            // set on a cleared tab.
            tabItemView.reset();
        }
        View view = tItem.itemView;
        if (view != null) {
            TextView tv_tab_title = (TextView) view.findViewById(R.id.tv_tab_title);
            ImageView iv_tab_icon = (ImageView) view.findViewById(R.id.iv_tab_icon);
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) return;
                        tv_tab_title.setText(R.string.home);
                        sf1.u(activity, activity.getResources(), R.drawable.ic_tab_home, iv_tab_icon);
                        return;
                    }
                    tv_tab_title.setText(R.string.bookmarks);
                    sf1.u(activity, activity.getResources(), R.drawable.ic_tab_bookmarks, iv_tab_icon);
                    return;
                }
                tv_tab_title.setText(R.string.recent);
                sf1.u(activity, activity.getResources(), R.drawable.ic_tab_recent, iv_tab_icon);
                return;
            }
            tv_tab_title.setText(R.string.all_files);
            sf1.u(activity, activity.getResources(), R.drawable.ic_tab_all, iv_tab_icon);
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
                    activity.fileListPagerAdapter.setPageFiles(0, list);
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
                    activity.fileListPagerAdapter.setPageFiles(1, list2);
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
                    activity.fileListPagerAdapter.setPageFiles(2, list3);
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
                final com.google.android.play.core.appupdate.a_2 appUpdateInfo = (com.google.android.play.core.appupdate.a_2) arg;
                int i = MainActivity.ZERO_VALUE;
                activity.getClass();
                // Availability value 2 leads to the update flow; value 3 only shows the snackbar.
                if (appUpdateInfo.a == 2) {
                    // Both required bits are set here, so b is always 3 and the exception is never
                    // thrown.
                    byte b = (byte) (((byte) (((byte) 0) | 1)) | 2);
                    if (b != 3) {
                        StringBuilder sb = new StringBuilder();
                        if ((b & 1) == 0) {
                            sb.append(" appUpdateType");
                        }
                        if ((b & 2) == 0) {
                            sb.append(" allowAssetPackDeletion");
                        }
                        throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
                    }
                    if (appUpdateInfo.a(new com.google.android.play.core.appupdate.m_2(0, false)) != null) {
                        com.google.android.play.core.appupdate.e_2 updateManager = activity.appUpdateManager;
                        byte b2 = (byte) (((byte) (((byte) 0) | 1)) | 2);
                        if (b2 != 3) {
                            StringBuilder sb = new StringBuilder();
                            if ((b2 & 1) == 0) {
                                sb.append(" appUpdateType");
                            }
                            if ((b2 & 2) == 0) {
                                sb.append(" allowAssetPackDeletion");
                            }
                            throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
                        }
                        final com.google.android.play.core.appupdate.m_2 updateOptions = new com.google.android.play.core.appupdate.m_2(0, false);
                        updateManager.getClass();
                        ActivityResultLauncher updateLauncher = activity.updateFlowLauncher;
                        // appUpdateInfo.i is set before launching, so the same info object never
                        // starts the flow twice; without a launcher nothing is launched.
                        if (updateLauncher != null && appUpdateInfo.a(updateOptions) != null && !appUpdateInfo.i) {
                            appUpdateInfo.i = true;
                            IntentSender intentSender = appUpdateInfo.a(updateOptions).getIntentSender();
                            Checks.checkNotNull(intentSender, "intentSender");
                            updateLauncher.launch(new IntentSenderRequest(intentSender, null, 0, 0));
                        }
                        // After the launch attempt the info is fetched again, and a kind 16
                        // callback is queued on the main thread to check the install status.
                        TaskHandle task = activity.appUpdateManager.a();
                        final MainScreenCallback effectHandler = new MainScreenCallback(activity, 16);
                        task.getClass();
                        MainExecutor mainExecutor = Tasks.MAIN_THREAD;
                        TaskListenerWrapper listenerWrapper = new TaskListenerWrapper(mainExecutor, effectHandler);
                        task.listenerQueue.add(listenerWrapper);
                        // notifyListeners is called right after adding, so a task that has already
                        // finished still reaches the new listener.
                        task.notifyListeners();
                        return;
                    }
                }
                if (appUpdateInfo.a == 3) {
                    activity.showSnackbarAnimated();
                    return;
                }
                return;
            }
            default: {
                final com.google.android.play.core.appupdate.a_2 appUpdateInfo2 = (com.google.android.play.core.appupdate.a_2) arg;
                int i2 = MainActivity.ZERO_VALUE;
                activity.getClass();
                // Install status 11 shows the snackbar; every other status is ignored.
                if (appUpdateInfo2.b == 11) {
                    activity.showSnackbarAnimated();
                    return;
                }
                return;
            }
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
