/*
 * A RecyclerView adapter that shows FileItem entries in the file picker. onCreateViewHolder
 * inflates a row and binds its icon, subtitle and title views into a DialogRenameBinding, throwing
 * if any of them is missing. onBindViewHolder checks on disk whether each path is a folder, picks
 * the icon and the folder/file subtitle, and attaches an ActionClickListener that carries the
 * current clickHandler. With showRootIcons, the icon instead tells the external storage root apart
 * from other storage entries.
 */
package app.ui.actions;

import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.recyclerview.widget.RecyclerView;

import binding.DialogRenameBinding;

import files.FileItem;

import java.io.File;
import java.util.List;

import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;

import ru.quavilio.professionalpdfreader.R;

/**
 * Адаптер списка файлов/папок.
 */
public final class FileListAdapter extends RecyclerView.Adapter {

  /**
   * Holds FileItem entries; the list is stored by reference and read on every bind, so later
   * changes appear only after RecyclerView is notified.
   */
  public final List items;

  /**
   * Read at bind time: rows bound before it is set keep the old value in their listener.
   */
  public FilePickerActivity clickHandler;
  public final boolean showRootIcons;

  public FileListAdapter(
    @NonNull List list,
    final boolean showRootIcons
  ) {
    items = list;
    this.showRootIcons = showRootIcons;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onBindViewHolder(
    @NonNull RecyclerView.ViewHolder holder,
    final int position
  ) {
    final var vh = (BindingViewHolder) holder;
    final var item = (FileItem) items.get(position);
    final var handler = clickHandler;
    final var context = vh.itemView.getContext();
    // 1 — папка, 2 — файл
    final int itemType = new File(item.path).isDirectory()
        ? 1
        : 2;
    int iconRes;
    if (showRootIcons) {
      // For example, an item whose path equals the external storage directory gets the hard disk
      // icon, and every other item gets the SD icon, whether it is a folder or a file.
      final String rootPath = Environment.getExternalStorageDirectory()
                                         .getAbsolutePath();
      iconRes = item.path.equals(rootPath)
          ? R.drawable.ic_afp_hard_disk
          : R.drawable.ic_afp_sd_storage;
    } else {
      iconRes = itemType == 1 ? R.drawable.ic_afp_folder : R.drawable.ic_afp_file;
    }
    final var d = AppCompatResources.getDrawable(context, iconRes);
    final DialogRenameBinding binding = vh.binding;
    ((AppCompatImageView) binding.icon).setImageDrawable(d);
    ((AppCompatTextView) binding.subtitle).setText(itemType == 1 ? R.string.afp_folder : R.string.afp_file);
    ((AppCompatTextView) binding.title).setText(item.name);
    // A fresh listener with action 0 replaces the row's previous one each time it is rebound.
    vh.itemView.setOnClickListener(new ActionClickListener(vh,
                                                                         0,
                                                                         handler
    ));
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(
    @NonNull ViewGroup parent,
    final int viewType
  ) {
    final View v =
      LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.afp_item_file,
                             parent,
                             false
      );
    // missingId moves forward after each successful lookup, so if the image is found but the
    // subtitle is not, the message names item_file_subtitle.
    int missingId = R.id.item_file_image;
    final var image = (AppCompatImageView) util.UiUtils.findView(v,
                                                                                          R.id.item_file_image
    );
    if (image != null) {
      missingId = R.id.item_file_subtitle;
      final var subtitle = (AppCompatTextView) util.UiUtils.findView(v,
                                                                                              R.id.item_file_subtitle
      );
      if (subtitle != null) {
        missingId = R.id.item_file_title;
        final var title = (AppCompatTextView) util.UiUtils.findView(v,
                                                                                             R.id.item_file_title
        );
        if (title != null) {
          final var binding = new DialogRenameBinding((LinearLayout) v, image, subtitle, title, 10);
          return new BindingViewHolder(binding);
        }
      }
    }
    final String resourceName = v.getResources()
                                 .getResourceName(missingId);
    throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
  }
}
