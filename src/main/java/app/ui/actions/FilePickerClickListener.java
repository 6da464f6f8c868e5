/*
 * One click listener class serves several buttons of the file picker, and the action number fixed
 * at construction picks the behaviour. Action 0 opens the new-folder dialog, 1 returns currentPath
 * as the result, 2 cancels, 3 goes one level up through the back dispatcher, and any other value
 * switches to the storage roots list. All of them work on the activity's shared currentPath and
 * showingRoots state, and actions 1 and 2 finish the activity.
 */
package app.ui.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;

import androidx.appcompat.app.AlertDialog;

import io.github.japskiddin.androidfilepicker.ui.FilePickerActivity;

import layouts.NewFolderDialogBinding;

import ru.quavilio.professionalpdfreader.R;

/**
 * Слушатель нажатий в окне выбора файлов; выполняемое действие
 * задаётся полем action.
 */
public final class FilePickerClickListener implements View.OnClickListener {

  public final FilePickerActivity activity;

  /**
   * 0 to 3 pick the actions below; any other value switches to the storage roots.
   */
  public final int action;

  public FilePickerClickListener(
    @NonNull FilePickerActivity activity,
    final int action
  ) {
    this.action = action;
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    switch (action) {
      case 0:
        doAddAction();
        break;
      case 1:
        doBackAction();
        break;
      case 2:
        doDefaultAction();
        break;
      case 3:
        doOpenTabContainerAction();
        break;
      default:
        doOpenSettingsAction();
    }
  }

  /**
   * Показывает диалог создания новой папки.
   */
  private void doAddAction() {
    final var builder = new AlertDialog.Builder(activity);
    // Inflated with a null parent because the dialog, not a view group, hosts the layout.
    final var view = LayoutInflater.from(activity)
                                   .inflate(R.layout.afp_dialog_new_dir, null, false);
    final var editName = (AppCompatEditText) util.UiUtils.findView(view,
                                                                                             R.id.et_dirName
    );
    // A layout without the name field fails at once with the resource name in the message.
    if (editName == null) {
      final String resourceName = view.getResources()
                                      .getResourceName(R.id.et_dirName);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
    final var root = (LinearLayout) view;
    // The binding is passed to the Create button's listener, which reads the typed name from it
    // when clicked.
    final var dialogBinding = new NewFolderDialogBinding(root, 8, editName);
    builder.setView(root);
    builder.setTitle(R.string.afp_dialog_title);
    final var clickDismissListener = new DismissDialogListener();
    builder.setNegativeButton(R.string.afp_dialog_cancel, clickDismissListener);
    final var clickCreateListener =
      new CreateFolderListener(activity, dialogBinding);
    builder.setPositiveButton(R.string.afp_dialog_create, clickCreateListener);
    builder.create()
           .show();
  }

  /**
   * Goes one folder up, unless the storage roots are shown.
   */
  private void doOpenTabContainerAction() {
    // While roots are shown, the back press is skipped, so this action does nothing.
    if (!activity.showingRoots) {
      activity.getOnBackPressedDispatcher()
              .onBackPressed();
    }
  }

  /**
   * Устанавливает флаг I, вызывает s() и обновляет список.
   */
  private void doOpenSettingsAction() {
    // The flag is set before the roots load and the reload, so the list and the action at 643 both
    // see root mode.
    activity.showingRoots = true;
    activity.loadStorageRoots();
    activity.reload();
  }

  /**
   * Возвращает текущий путь как результат и закрывает окно.
   */
  private void doBackAction() {
    final var path = activity.currentPath;
    final var data = new Intent();
    // The caller reads the chosen folder under the key "result_file_path".
    data.putExtra("result_file_path", path);
    activity.setResult(Activity.RESULT_OK, data);
    activity.finish();
  }

  /**
   * Закрывает окно с отменой результата.
   */
  private void doDefaultAction() {
    activity.setResult(Activity.RESULT_CANCELED);
    activity.finish();
  }
}
