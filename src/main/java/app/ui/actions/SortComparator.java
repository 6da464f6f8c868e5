/*
 * One Comparator serves four orderings; mode picks the ordering and config supplies the data it
 * needs. Mode 0 keeps the internal-storage entry ahead of other names. Mode 1 compares selector
 * results in turn until one differs. Mode 2 and the default branch read sortType and sortOrder
 * from their adapter on every compare, so changing those fields changes the order of the next
 * sort. A negative result puts item before node.
 */
package app.ui.actions;

import android.content.Context;

import app.contents.FolderAdapter;

import androidx.annotation.NonNull;

import kotlin.comparisons.ComparisonsKt;

import files.FileItem;

import kotlin.jvm.functions.Function1;

import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;

import java.util.Comparator;
import java.util.Date;

import ru.quavilio.professionalpdfreader.R;
import ru.quavilio.professionalpdfreader.model.PdfFile;
import ru.quavilio.professionalpdfreader.model.PdfFolder;

/**
 * Компаратор для нескольких видов сортировки; вид задаётся полем mode,
 * его параметры — полем config.
 */
public final class SortComparator implements Comparator {

  /**
   * The modes are: 0 FileItem by name with a FilePickerActivity config, 1 a chain of selectors, 2
   * PdfFile with a FileListAdapter, anything else PdfFolder with a FolderAdapter. config must match
   * the mode, or the cast fails.
   */
  public final int mode;
  /**
   * Cast on every compare according to mode.
   */
  public final Object config;

  public SortComparator(
    final int mode,
    final @NonNull Object comparisonConfig
  ) {
    this.mode = mode;
    config = comparisonConfig;
  }

  @Override
  public int compare(
    final Object item,
    final Object node
  ) {
    switch (mode) {
      case 0: {
        final Context context = (FilePickerActivity) config;
        final FileItem first = (FileItem) item;
        final FileItem second = (FileItem) node;
        // Если один из элементов — внутреннее хранилище, по имени не сравниваем: оно идёт первым
        return !first.name.equals(context.getString(R.string.afp_internal_storage))
            && !second.name.equals(context.getString(R.string.afp_internal_storage))
            ? first.name.compareTo(second.name)
            : Boolean.compare(second.name.equals(context.getString(R.string.afp_internal_storage)),
                              first.name.equals(context.getString(R.string.afp_internal_storage)));
      }
      case 1: {
        final Function1[] selectors = (Function1[]) config;
        int result = 0;
        // The first non-zero difference wins; if every selector matches, the result stays 0.
        // compareValues orders a null result before any non-null one.
        for (Function1 selector : selectors) {
          final int diff = ComparisonsKt.compareValues((Comparable) selector.invoke(item),
                                                      (Comparable) selector.invoke(node)
          );
          if (diff != 0) {
            result = diff;
            break;
          }
        }
        return result;
      }
      case 2: {
        final app.contents.FileListAdapter adapter = (app.contents.FileListAdapter) config;
        final PdfFile file = (PdfFile) item;
        final PdfFile otherFile = (PdfFile) node;
        final int sortType = adapter.sortType;
        final int compared;
        // sortType 1 orders by size from small to large, 2 orders by date from newest to oldest
        // because the other file's date is compared with this one's, and anything else orders by
        // name ignoring case.
        if (sortType == 1) {
          compared = Long.compare(file.getSize(), otherFile.getSize());
        } else if (sortType == 2) {
          final Date date = new Date(file.getLastModified());
          compared = new Date(otherFile.getLastModified()).compareTo(date);
        } else {
          compared = file.getFilename()
                         .compareToIgnoreCase(otherFile.getFilename());
        }
        // sortOrder scales the result: with sortOrder -1, sizes 10 and 20 give 1 instead of -1,
        // which reverses the order.
        return compared * adapter.sortOrder;
      }
      default: {
        final FolderAdapter adapter = (FolderAdapter) config;
        final PdfFolder folder = (PdfFolder) item;
        final PdfFolder otherFolder = (PdfFolder) node;
        final boolean firstIsAll = folder.getDirPath().equals("all");
        final boolean secondIsAll = otherFolder.getDirPath().equals("all");
        int result = 0;
        // Папка "all" всегда идёт первой
        if (!firstIsAll && secondIsAll) {
          // These two results are not multiplied by sortOrder, so "all" stays first in either
          // direction.
          result = 1;
        } else if (firstIsAll && !secondIsAll) {
          result = -1;
        } else {
          final int sortType = adapter.sortType;
          if (sortType == 1) {
            // The other folder's size comes first here, so at sortOrder 1 larger folders sort
            // first.
            result = Double.compare(otherFolder.getSize(), folder.getSize()) * adapter.sortOrder;
          } else if (sortType == 2) {
            final Date modifiedDate = folder.getModifiedDate();
            final Date otherModifiedDate = otherFolder.getModifiedDate();
            // Folders without a date come before dated ones, and this is not scaled by sortOrder;
            // two undated folders give 0.
            if (modifiedDate == null) {
              if (otherModifiedDate != null) {
                result = -1;
              }
            } else if (otherModifiedDate == null) {
              result = 1;
            } else {
              result = otherModifiedDate.compareTo(modifiedDate) * adapter.sortOrder;
            }
          } else {
            // Names compare case-sensitively here, unlike the file names in mode 2.
            result = folder.getDirName()
                           .compareTo(otherFolder.getDirName()) * adapter.sortOrder;
          }
        }
        return result;
      }
    }
  }
}
