package app.ui.actions;

import android.content.DialogInterface;

import androidx.annotation.NonNull;

/**
 * Слушатель для нажатия кнопки "Отмена" в диалоге "Создание папки".
 */
public final class DismissDialogListener implements DialogInterface.OnClickListener {

  @Override
  public void onClick(
    @NonNull final DialogInterface dialogInterface,
    final int which
  ) {
    // The button index is ignored, so this listener fits any dialog button.
    dialogInterface.dismiss();
  }
}
