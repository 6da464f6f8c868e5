/*
 * Builds its screen in code and keeps the browsing state in currentPath, showingRoots and items.
 * Each navigation step changes that state and then calls reload, which rebuilds items from disk
 * when inside a folder and attaches a new adapter. goUp moves from a folder to its parent and from
 * a storage root to the roots list, and from the roots list it leaves with RESULT_CANCELED. The
 * current folder is kept across recreation under the saved-state key "E".
 */
package io.github.japskiddin.androidfilepicker.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import app.ui.actions.FileListAdapter;
import app.ui.actions.FilePickerClickListener;
import app.ui.actions.SortComparator;
import files.FileItem;
import kotlin.jvm.functions.Function1;
import ru.quavilio.professionalpdfreader.R;

/**
 * The file picker that the app carries (from the io.github.japskiddin AndroidFilePicker library):
 * browses the storage roots and their folders. By default it picks a folder (the "select" button
 * returns the current folder); with EXTRA_PICK_FILE it lists folders and PDF files and returns the
 * tapped PDF. The chosen path comes back under "result_file_path" with RESULT_OK.
 */
public class FilePickerActivity extends AppCompatActivity {
    public static final String EXTRA_PICK_FILE = "pick_file";

    public String currentPath;
    public boolean showingRoots;
    public FileListAdapter adapter;
    public boolean pickFile;
    public RecyclerView list;
    public TextView pathView;
    public final ArrayList<FileItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pickFile is read once; it decides whether PDFs are listed and whether the select button
        // exists.
        pickFile = getIntent().getBooleanExtra(EXTRA_PICK_FILE, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button up = new Button(this);
        up.setText("..");
        // Each button gets a FilePickerClickListener with its own kind number; the action for each
        // number is in that listener.
        up.setOnClickListener(new FilePickerClickListener(this, 3));
        Button storage = new Button(this);
        storage.setText(R.string.afp_internal_storage);
        storage.setOnClickListener(new FilePickerClickListener(this, 4));
        Button newFolder = new Button(this);
        newFolder.setText(R.string.afp_dialog_title);
        newFolder.setOnClickListener(new FilePickerClickListener(this, 0));
        bar.addView(up);
        bar.addView(storage);
        bar.addView(newFolder);
        pathView = new TextView(this);
        list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        LinearLayout buttons = new LinearLayout(this);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button cancel = new Button(this);
        cancel.setText(R.string.afp_dialog_cancel);
        cancel.setOnClickListener(new FilePickerClickListener(this, 2));
        buttons.addView(cancel);
        // In file mode there is no select button, so the only result besides cancelling comes from
        // tapping a PDF in onItemClick.
        if (!pickFile) {
            Button select = new Button(this);
            select.setText(android.R.string.ok);
            select.setOnClickListener(new FilePickerClickListener(this, 1));
            buttons.addView(select);
        }
        root.addView(bar);
        root.addView(pathView);
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(buttons);
        setContentView(root);

        // Back goes through goUp, so it climbs folders instead of closing the picker at once.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goUp();
            }
        });

        // A saved path is reused only if it is still a directory; on a first start or after the
        // folder is gone, the picker opens on the roots.
        String start = savedInstanceState != null ? savedInstanceState.getString("E") : null;
        if (start != null && new File(start).isDirectory()) {
            currentPath = start;
            showingRoots = false;
        } else {
            showingRoots = true;
            loadStorageRoots();
        }
        // In the roots case loadStorageRoots has already filled items, and reload leaves them as
        // they are.
        reload();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Nothing is saved while the roots are shown, so a recreated picker starts on the roots
        // again.
        if (!showingRoots) outState.putString("E", currentPath);
    }

    /** Fills the list with the storage roots. */
    public void loadStorageRoots() {
        // Adds the primary storage under the internal storage label. From API 30 the other volumes
        // are added with their own descriptions, skipping any volume without a directory and the
        // primary itself. SortComparator kind 0 then sets the final order.
        items.clear();
        String primary = Environment.getExternalStorageDirectory().getAbsolutePath();
        items.add(new FileItem(primary, getString(R.string.afp_internal_storage)));
        StorageManager manager = (StorageManager) getSystemService(STORAGE_SERVICE);
        if (manager != null && android.os.Build.VERSION.SDK_INT >= 30) {
            for (StorageVolume volume : manager.getStorageVolumes()) {
                File dir = volume.getDirectory();
                if (dir != null && !dir.getAbsolutePath().equals(primary)) {
                    items.add(new FileItem(dir.getAbsolutePath(), volume.getDescription(this)));
                }
            }
        }
        Collections.sort(items, new SortComparator(0, this));
    }

    /** Shows the current list: the storage roots, or the folders (and PDFs) of currentPath. */
    public void reload() {
        // In roots mode the list is not rebuilt here, because items already hold the roots.
        if (!showingRoots) {
            items.clear();
            // listFiles returns null for a missing or unreadable folder; the list is then shown
            // empty instead of failing.
            File[] children = new File(currentPath).listFiles();
            if (children != null) {
                for (File child : children) {
                    // Hidden entries are skipped; files pass only in file mode and only with a
                    // .pdf ending checked in lower case, so "Report.PDF" is listed.
                    if (child.isHidden()) continue;
                    if (child.isDirectory() || (pickFile && child.getName().toLowerCase().endsWith(".pdf"))) {
                        items.add(new FileItem(child.getAbsolutePath(), child.getName()));
                    }
                }
            }
            // Folders first, then by name.
            Function1<Object, Object> isFile = item -> !new File(((FileItem) item).path).isDirectory();
            Function1<Object, Object> name = item -> ((FileItem) item).name.toLowerCase();
            Collections.sort(items, new SortComparator(1, new Function1[]{isFile, name}));
        }
        pathView.setText(showingRoots ? "" : currentPath);
        adapter = new FileListAdapter(items, showingRoots);
        adapter.clickHandler = this;
        list.setAdapter(adapter);
    }

    /** A tapped row: a folder is entered, a PDF (when picking a file) is returned. */
    public void onItemClick(File file) {
        // A folder tap always enters the folder; a file tap outside file mode does nothing.
        if (file.isDirectory()) {
            currentPath = file.getAbsolutePath();
            showingRoots = false;
            reload();
        } else if (pickFile) {
            Intent data = new Intent();
            data.putExtra("result_file_path", file.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** Back: one folder up, from a root to the list of roots, from there out of the picker. */
    public void goUp() {
        // An empty currentPath is treated like the roots list, so back leaves the picker with
        // RESULT_CANCELED.
        if (showingRoots || TextUtils.isEmpty(currentPath)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Going up from a storage root shows the roots list instead of the root's parent
        // directory.
        for (FileItem rootItem : rootsOf()) {
            if (rootItem.path.equals(currentPath)) {
                showingRoots = true;
                loadStorageRoots();
                reload();
                return;
            }
        }
        // getParentFile is null only at the top of the file system, and there the roots list is
        // shown instead.
        File parent = new File(currentPath).getParentFile();
        if (parent == null) {
            showingRoots = true;
            loadStorageRoots();
        } else {
            currentPath = parent.getAbsolutePath();
        }
        reload();
    }

    /**
     * Gets the current roots by running loadStorageRoots, which overwrites items, then puts back
     * the saved items and showingRoots, so the visible list stays unchanged.
     */
    private List<FileItem> rootsOf() {
        boolean wasRoots = showingRoots;
        ArrayList<FileItem> saved = new ArrayList<>(items);
        loadStorageRoots();
        ArrayList<FileItem> roots = new ArrayList<>(items);
        items.clear();
        items.addAll(saved);
        showingRoots = wasRoots;
        return roots;
    }
}
