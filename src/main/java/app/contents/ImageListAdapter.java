/*
 * Lists the entries of one folder on disk as PageImage items and binds each to a
 * PageImageViewHolder with the folder path and screen callback. It can also collect the checked
 * items on request. The item list is built once in the constructor. When a holder is recycled, its
 * pending PageImageLoader is detached by clearing the task's weak target and dropping the task.
 */
package app.contents;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.MainScreenCallback;

import tasks.PageImageLoader;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PageImage;

public final class ImageListAdapter extends RecyclerView.Adapter {
    public final String folderPath;
    public final MainScreenCallback pageCallbacks;
    public final ArrayList items = new ArrayList<>();

    public ImageListAdapter(String folderPath, MainScreenCallback pageCallbacks) {
        this.folderPath = folderPath;
        this.pageCallbacks = pageCallbacks;

        // If the folder is missing, or File.list returns null because the path is not a readable
        // directory, the adapter stays empty. Otherwise every entry name, subdirectories included,
        // becomes one item, in whatever order File.list returns.
        File folder = new File(folderPath);
        if (!folder.exists()) return;
        String[] nameArray = folder.list();
        if (nameArray == null) return;
        for (final String name : nameArray) {
            items.add(new PageImage(name));
        }
    }

    /**
     * Returns a new list of the checked items in adapter order, empty when none are checked. Every
     * item must be a PageImage or the loop throws ClassCastException.
     */
    public ArrayList getCheckedImages() {
        ArrayList result = new ArrayList<>();
        for (PageImage image : (ArrayList<PageImage>) items) {
            if (image.isChecked()) {
                result.add(image);
            }
        }
        return result;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_converter_item, parent, false);
        return new PageImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        PageImageViewHolder imageHolder = (PageImageViewHolder) holder;
        PageImage image = (PageImage) this.items.get(position);
        // Both bind overloads delegate to the holder, passing null when RecyclerView supplies no
        // payload list.
        imageHolder.bind(this.folderPath, image, this.pageCallbacks, null);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position, List payloads) {
        PageImageViewHolder imageHolder = (PageImageViewHolder) holder;
        PageImage image = (PageImage) this.items.get(position);
        imageHolder.bind(this.folderPath, image, this.pageCallbacks, payloads);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public void onViewRecycled(final RecyclerView.ViewHolder holder) {
        PageImageViewHolder imageHolder = (PageImageViewHolder) holder;
        PageImageLoader loadTask = imageHolder.loadTask;
        if (loadTask != null) {
            Reference reference = (WeakReference) loadTask.target;
            if (reference != null) {
                reference.clear();
            }
            imageHolder.loadTask = null;
        }
        super.onViewRecycled(holder);
    }
}
