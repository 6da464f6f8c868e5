/*
 * Keeps the in-memory document lists behind the main screen and publishes each one through its own
 * MutableLiveData. An int mode selects the list: 0 is all files, 1 recent and 2 bookmarks. Any
 * other value makes getList return null, and methods that fetch their list through it then return
 * early. Mutators change the chosen ArrayList in place and call publishList, which hands the same
 * object to the matching LiveData; for mode 0 it also rebuilds the folder list and reloads an open
 * folder. Several mutators also persist through AppPreferences.saveFiles. Since setValue is used
 * throughout, calls must come from the main thread.
 */
package app.ui;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import prefs.AppPreferences;
import reporting.AppUtils;
import ru.quavilio.professionalpdfreader.App;
import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfFile.PdfFileDetail;
import ru.quavilio.professionalpdfreader.model.PdfFolder;
import ru.quavilio.professionalpdfreader.model.ScannedFile;

public final class PdfListViewModel extends ViewModel {

    /**
     * These are the lists handed to the LiveData objects, so observers hold the same instances
     * that later calls mutate and republish.
     */
    public final ArrayList<PdfFile> files = new ArrayList<>();
    public final ArrayList<PdfFile> recentFiles = new ArrayList<>();
    public final ArrayList<PdfFile> bookmarks = new ArrayList<>();
    public final ArrayList<PdfFile> folderFiles = new ArrayList<>();
    public final ArrayList<PdfFolder> folders = new ArrayList<>();
    public final ArrayList<String> authors = new ArrayList<>();
    public final MutableLiveData<ArrayList<PdfFile>> filesLive = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<PdfFile>> recentLive = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<PdfFile>> bookmarksLive = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<PdfFile>> folderFilesLive = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<PdfFolder>> foldersLive = new MutableLiveData<>();
    public final MutableLiveData<ArrayList<String>> authorsLive = new MutableLiveData<>();
    // The directory path of the folder whose files are listed, or null.
    private String openFolderPath;

    public PdfListViewModel() {
        files.addAll(AppPreferences.getInstance().getFiles(0));
        recentFiles.addAll(AppPreferences.getInstance().getFiles(1));
        bookmarks.addAll(AppPreferences.getInstance().getFiles(2));
        // files is loaded and filesLive set before buildFolders, which reads files. openFolderPath
        // is still null at this point, so no folder is reloaded yet.
        filesLive.setValue(files);
        buildFolders();
        recentLive.setValue(recentFiles);
        bookmarksLive.setValue(bookmarks);
        // Authors are gathered only here, from the all-files list, and later mutations never touch
        // them. Each detail index is read through getAuthor, empty or null names are skipped, and
        // duplicates are dropped, so two files by the same author add one entry.
        for (final PdfFile file : files) {
            final List<PdfFileDetail> details = file.getDetails();
            for (int i = 0; i < details.size(); i++) {
                final String author = file.getAuthor(i);
                if (!TextUtils.isEmpty(author) && !authors.contains(author)) {
                    authors.add(author);
                }
            }
        }
        authorsLive.setValue(authors);
    }

    /**
     * Only the first file with the given hash receives the detail. When none matches, the list is
     * still published and saved unchanged.
     */
    public final void addDetailToFile(final int mode, final String sha1, final PdfFileDetail detail) {
        final ArrayList<PdfFile> list = getList(mode);
        if (list == null) {
            return;
        }
        for (final PdfFile file : list) {
            if (file.getSha1().equals(sha1)) {
                file.addDetail(detail);
                break;
            }
        }
        publishList(mode, list);
        AppPreferences.getInstance().saveFiles(mode, list);
    }

    public final void removeDetailsMatching(final int mode, final ArrayList<ScannedFile> scannedFiles) {
        final ArrayList<PdfFile> list = getList(mode);
        if (list == null) {
            return;
        }
        // Files are removed through the outer iterator, which avoids a
        // ConcurrentModificationException on the ArrayList during traversal. For example, a file
        // with details d1 and d2 loses d1 when scannedFiles holds its hash with d1, and it
        // disappears once d2 is matched as well.
        for (final Iterator<PdfFile> iterator = list.iterator(); iterator.hasNext(); ) {
            final PdfFile file = iterator.next();
            final String sha1 = file.getSha1();
            final Iterator<PdfFileDetail> detailIterator = file.getDetails().iterator();
            while (detailIterator.hasNext()) {
                final PdfFileDetail fileDetail = detailIterator.next();
                // A detail is removed once it matches any scanned entry with the same hash; the
                // inner loop then stops, so a second matching entry does not remove it again.
                for (ScannedFile scannedFile : scannedFiles) {
                    if (sha1.equals(scannedFile.sha1()) && fileDetail.equals(scannedFile.detail())) {
                        detailIterator.remove();
                        break;
                    }
                }
            }

            // drop the file once it has no details left
            if (file.isEmptyDetails()) {
                iterator.remove();
            }
        }
        publishList(mode, list);
        AppPreferences.getInstance().saveFiles(mode, list);
    }

    public final void mergeScannedFiles(final int mode, final ArrayList<ScannedFile> scannedFiles) {
        final ArrayList<PdfFile> existingFiles = getList(mode);
        if (existingFiles == null) {
            return;
        }
        boolean isAnyScannedFileAdded = false;
        // fileInserted means a file with the same hash was found, and added holds what addDetail
        // returned for that file.
        for (final ScannedFile scannedFile : scannedFiles) {
            boolean fileInserted = false;
            boolean added = false;
            for (final PdfFile existingFile : existingFiles) {
                if (existingFile.getSha1().equals(scannedFile.sha1())) {
                    fileInserted = true;
                    added = existingFile.addDetail(scannedFile.detail());
                    break;
                }
            }
            // Only mode 0 creates new PdfFile entries; the recent and bookmarks lists only gain
            // details for files they already hold. In mode 0 a detail added to an existing file
            // does not set the flag, so a publish happens only when a new hash appears.
            if (mode == 0) {
                // in the list of all we add files that don't exist
                if (!fileInserted) {
                    PdfFile file = new PdfFile(scannedFile.sha1());
                    file.addDetail(scannedFile.detail());
                    existingFiles.add(file);
                    isAnyScannedFileAdded = true;
                }
            } else if (fileInserted && added) {
                isAnyScannedFileAdded = true;
            }
        }
        // Nothing is saved here, and a list with no additions is not republished.
        if (isAnyScannedFileAdded) {
            publishList(mode, existingFiles);
        }
    }

    /**
     * Single-file form of mergeScannedFiles with the same mode rules, publishing as soon as a
     * change is made.
     */
    public final void addScannedFile(final int mode, final ScannedFile scannedFile) {
        final ArrayList<PdfFile> existingFiles = getList(mode);
        if (existingFiles == null) {
            return;
        }
        boolean fileInserted = false;
        boolean added = false;
        for (final PdfFile existingFile : existingFiles) {
            if (existingFile.getSha1().equals(scannedFile.sha1())) {
                fileInserted = true;
                added = existingFile.addDetail(scannedFile.detail());
                break;
            }
        }
        if (mode == 0) {
            // in the list of all we add files that don't exist
            if (!fileInserted) {
                PdfFile file = new PdfFile(scannedFile.sha1());
                file.addDetail(scannedFile.detail());
                existingFiles.add(file);
                publishList(mode, existingFiles);
            }
        } else if (fileInserted && added) {
            publishList(mode, existingFiles);
        }
    }

    /**
     * The all-files list is updated first, and AppUtils receives it after all three lists
     * have changed.
     */
    public final void addScannedFileToAll(final ScannedFile scannedFile) {
        addScannedFile(0, scannedFile);
        // For modes 1 and 2, the scanned file only has an effect when that file is already recent
        // or bookmarked.
        addScannedFile(1, scannedFile);
        addScannedFile(2, scannedFile);
        AppUtils.updateFiles(files);
    }

    public final void clearList(final int mode) {
        final ArrayList<PdfFile> list = getList(mode);
        if (list == null) {
            return;
        }
        // The list is cleared in place, so anything holding it from getList also sees it empty.
        list.clear();
        publishList(mode, list);
        if (mode == 0) {
            AppUtils.updateFiles(files);
            // publishList(0) has already rebuilt folders to a single empty "all" entry. This
            // replaces that entry with a fresh one and publishes again.
            folders.clear();
            folders.add(new PdfFolder(App.instance.getString(R.string.all_documents), "all"));
            foldersLive.setValue(folders);
        }
    }

    /**
     * openFolder, reset, refresh and the one-argument addScannedFile only forward to other
     * methods; reset and refresh both just clear the list of the given mode.
     */
    public final void openFolder(final PdfFolder folder) {
        loadFolderFiles(folder);
    }

    public final void reset(final int mode) {
        clearList(mode);
    }

    public final void refresh(final int mode) {
        clearList(mode);
    }

    public final void addScannedFile(final ScannedFile scannedFile) {
        addScannedFileToAll(scannedFile);
    }

    public final void loadFolderFiles(final PdfFolder folder) {
        folderFiles.clear();
        // The path is remembered so that buildFolders can reload this directory after the
        // all-files list changes. A null folder closes it and leaves folderFiles empty.
        openFolderPath = folder != null ? folder.getDirPath() : null;
        if (folder != null) {
            folderFiles.addAll(folder.getChildren());
        }
        folderFilesLive.setValue(folderFiles);
    }

    public final int getCount(final int mode) {
        // Unknown modes count the all-files list, unlike getList, which returns null for them;
        // getCount(5) equals files.size().
        switch (mode) {
            case 1: {
                return recentFiles.size();
            }
            case 2: {
                return bookmarks.size();
            }
            default: {
                return files.size();
            }
        }
    }

    /**
     * The backing lists themselves are returned, not copies, so callers that change them change
     * this view model's state.
     */
    public final ArrayList<PdfFile> getList(final int mode) {
        switch (mode) {
            case 1: {
                return recentFiles;
            }
            case 2: {
                return bookmarks;
            }
            case 0: {
                return files;
            }
            default: {
                return null;
            }
        }
    }

    public final void publishList(final int mode, final ArrayList<PdfFile> list) {
        // Any mode other than 0, 1 or 2 publishes nothing. For mode 0, buildFolders reads the
        // files field rather than list, so the folders follow list only when it is that same
        // object.
        switch (mode) {
            case 1: {
                recentLive.setValue(list);
                break;
            }
            case 2: {
                bookmarksLive.setValue(list);
                break;
            }
            case 0: {
                filesLive.setValue(list);
                buildFolders();
            }
        }
    }

    /**
     * Rebuilds the folder list from the all-files list: the "all" entry with every file, then one
     * folder per directory that holds a detail of a file, with the files found there. An open
     * folder is listed again from its rebuilt entry.
     */
    public final void buildFolders() {
        // LinkedHashMap keeps insertion order, so "all" stays first and directories follow in the
        // order their first detail is met.
        final LinkedHashMap<String, PdfFolder> dirs = new LinkedHashMap<>();
        dirs.put("all", new PdfFolder(App.instance.getString(R.string.all_documents), "all"));
        dirs.get("all").addAll(files);
        for (final PdfFile file : files) {
            for (final PdfFileDetail detail : file.getDetails()) {
                final File dir = new File(detail.getFilepath()).getParentFile();
                // The key is the parent directory path and the folder name is its last segment. A
                // detail at /storage/Download/a.pdf therefore lands in a folder keyed
                // /storage/Download and named Download. A file is added once for each detail it
                // has.
                dirs.computeIfAbsent(dir.getPath(), path -> new PdfFolder(dir.getName(), path)).add(file);
            }
        }
        folders.clear();
        folders.addAll(dirs.values());
        foldersLive.setValue(folders);
        // The remembered path is looked up in the new map. "all" always resolves, but a directory
        // that no longer holds any detail yields null, and loadFolderFiles then closes the folder.
        if (openFolderPath != null) {
            loadFolderFiles(dirs.get(openFolderPath));
        }
    }

    /**
     * position indexes that file's own details, not the list. Only the first file with the hash is
     * touched, and it is dropped once it has no details left. The list is published and saved even
     * when nothing matched.
     */
    public final void removeDetailAt(final int mode, final int position, final String sha1) {
        final ArrayList<PdfFile> list = getList(mode);
        if (list == null) {
            return;
        }
        for (final Iterator<PdfFile> iterator = list.iterator(); iterator.hasNext(); ) {
            final PdfFile file = iterator.next();
            if (!file.getSha1().equals(sha1)) {
                continue;
            }
            file.removeDetail(position);
            if (file.isEmptyDetails()) {
                iterator.remove();
            }
            break;
        }
        publishList(mode, list);
        AppPreferences.getInstance().saveFiles(mode, list);
    }

    /**
     * Works like removeDetailAt, but the detail is chosen by value through PdfFile.removeDetail.
     */
    public final void removeDetail(final int mode, final String sha1, final PdfFileDetail detail) {
        final ArrayList<PdfFile> list = getList(mode);
        if (list == null) {
            return;
        }
        for (final Iterator<PdfFile> iterator = list.iterator(); iterator.hasNext(); ) {
            final PdfFile file = iterator.next();
            if (!file.getSha1().equals(sha1)) {
                continue;
            }
            file.removeDetail(detail);
            if (file.isEmptyDetails()) {
                iterator.remove();
            }
            break;
        }
        publishList(mode, list);
        AppPreferences.getInstance().saveFiles(mode, list);
    }

    /**
     * Only the first file with the hash is passed both details. The list is then published and
     * saved.
     */
    public final void updateDetail(final int mode, final String sha1, final PdfFileDetail oldDetail,
                                   final PdfFileDetail newDetail) {
        final ArrayList<PdfFile> list = getList(mode);
        if (list == null) {
            return;
        }
        for (final PdfFile file : list) {
            if (file.getSha1().equals(sha1)) {
                file.updateDetail(oldDetail, newDetail);
                break;
            }
        }
        publishList(mode, list);
        AppPreferences.getInstance().saveFiles(mode, list);
    }

    /**
     * Meta is merged into the first detail with the same file path, inside the first file with the
     * hash. The list is published but not saved.
     */
    public final void addMeta(final int mode, final String fileHash, final PdfFileDetail detail) {
        final ArrayList<PdfFile> list = getList(mode);
        if (list == null) {
            return;
        }
        for (final PdfFile file : list) {
            final String hash = file.getSha1();
            if (hash.equals(fileHash)) {
                for (final PdfFileDetail fileDetail : file.getDetails()) {
                    if (fileDetail.getFilepath().equals(detail.getFilepath())) {
                        fileDetail.addMeta(detail);
                        break;
                    }
                }
                break;
            }
        }
        publishList(mode, list);
    }

    /**
     * Here the parameter files shadows the field, so the loop walks the incoming list. Each
     * incoming file replaces the equal element at its index, and files not already present are not
     * added.
     */
    public final void refreshFiles(final int mode, final ArrayList<PdfFile> files) {
        final ArrayList<PdfFile> list = getList(mode);
        if (list == null) {
            return;
        }
        for (final PdfFile file : files) {
            if (list.contains(file)) {
                final int indexToUpdate = list.indexOf(file);
                list.set(indexToUpdate, file);
            }
        }
        publishList(mode, list);
    }

    /**
     * Same replacement for a single file. An absent file leaves the list unchanged, but the list
     * is still published.
     */
    public final void refreshFile(final int mode, final PdfFile file) {
        final ArrayList<PdfFile> list = getList(mode);
        if (list == null) {
            return;
        }
        if (list.contains(file)) {
            final int indexToUpdate = list.indexOf(file);
            list.set(indexToUpdate, file);
        }
        publishList(mode, list);
    }
}
