/*
 * Handles the Create button of the new-folder dialog. It reads the typed name and creates that
 * folder directly inside the activity's currentPath, reloading the list when creation succeeds. An
 * empty name, an existing folder or a failed mkdir each show a long toast with a matching error
 * string instead.
 */
package app.ui.actions;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;

import java.io.File;

import layouts.NewFolderDialogBinding;

import ru.quavilio.professionalpdfreader.R;

/**
 * Слушатель для нажатия кнопки "Создать" в диалоге для создания новой
 * папки.
 */
public final class CreateFolderListener implements DialogInterface.OnClickListener {

  public final FilePickerActivity activity;
  public final NewFolderDialogBinding dialogBinding;

  public CreateFolderListener(
    @NonNull final FilePickerActivity activity,
    @NonNull final NewFolderDialogBinding binding
  ) {
    this.activity = activity;
    dialogBinding = binding;
  }

  @Override
  public void onClick(
    @NonNull final DialogInterface dialogInterface,
    final int which
  ) {
    // Пытаемся получить имя папки
    final var editName = (AppCompatEditText) dialogBinding.nameField;
    final var editable = editName.getText();
    // TextUtils.isEmpty is true for null or zero length only, so a name made of spaces gets past
    // this check.
    if (!TextUtils.isEmpty(editable)) {
      String dirPath = editable.toString();
      // The name is used as a child path of currentPath exactly as typed.
      final var newFolder = new File(activity.currentPath, dirPath);

      // Если папка не существует, создаём её
      if (!newFolder.exists()) {
        // mkdir creates only the last path level and returns false when the parent is missing or
        // creation fails.
        if (newFolder.mkdir()) {
          // The list is reloaded so the new folder shows up.
          activity.reload();
        } else {
          Toast.makeText(activity.getApplicationContext(),
                         activity.getString(R.string.afp_error_folder_created),
                         Toast.LENGTH_LONG
          )
               .show();
        }
      } else {
        Toast.makeText(activity.getApplicationContext(),
                       activity.getString(R.string.afp_error_folder_exists),
                       Toast.LENGTH_LONG
        )
             .show();
      }
    } else {
      Toast.makeText(activity.getApplicationContext(),
                     activity.getString(R.string.afp_error_folder_name),
                     Toast.LENGTH_LONG
      )
           .show();
    }
  }
}
