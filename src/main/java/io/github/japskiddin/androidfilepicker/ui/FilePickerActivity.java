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
 *
 * The members keep the short names that the picker's helper classes in app.ui.actions use:
 * E the current folder, I whether the storage roots are shown, C the list adapter, r() reload,
 * s() build the list of storage roots.
 */
public class FilePickerActivity extends AppCompatActivity {
    public static final String EXTRA_PICK_FILE = "pick_file";

    public String E;
    public boolean I;
    public FileListAdapter C;
    public boolean pickFile;
    public RecyclerView list;
    public TextView pathView;
    public final ArrayList<FileItem> items = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pickFile = getIntent().getBooleanExtra(EXTRA_PICK_FILE, false);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout bar = new LinearLayout(this);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        Button up = new Button(this);
        up.setText("..");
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

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goUp();
            }
        });

        String start = savedInstanceState != null ? savedInstanceState.getString("E") : null;
        if (start != null && new File(start).isDirectory()) {
            E = start;
            I = false;
        } else {
            I = true;
            s();
        }
        r();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!I) outState.putString("E", E);
    }

    /** Fills the list with the storage roots. */
    public void s() {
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

    /** Shows the current list: the storage roots, or the folders (and PDFs) of E. */
    public void r() {
        if (!I) {
            items.clear();
            File[] children = new File(E).listFiles();
            if (children != null) {
                for (File child : children) {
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
        pathView.setText(I ? "" : E);
        C = new FileListAdapter(items, I);
        C.clickHandler = this;
        list.setAdapter(C);
    }

    /** A tapped row: a folder is entered, a PDF (when picking a file) is returned. */
    public void onItemClick(File file) {
        if (file.isDirectory()) {
            E = file.getAbsolutePath();
            I = false;
            r();
        } else if (pickFile) {
            Intent data = new Intent();
            data.putExtra("result_file_path", file.getAbsolutePath());
            setResult(RESULT_OK, data);
            finish();
        }
    }

    /** Back: one folder up, from a root to the list of roots, from there out of the picker. */
    public void goUp() {
        if (I || TextUtils.isEmpty(E)) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        for (FileItem rootItem : rootsOf()) {
            if (rootItem.path.equals(E)) {
                I = true;
                s();
                r();
                return;
            }
        }
        File parent = new File(E).getParentFile();
        if (parent == null) {
            I = true;
            s();
        } else {
            E = parent.getAbsolutePath();
        }
        r();
    }

    private List<FileItem> rootsOf() {
        boolean wasRoots = I;
        ArrayList<FileItem> saved = new ArrayList<>(items);
        s();
        ArrayList<FileItem> roots = new ArrayList<>(items);
        items.clear();
        items.addAll(saved);
        I = wasRoots;
        return roots;
    }
}
