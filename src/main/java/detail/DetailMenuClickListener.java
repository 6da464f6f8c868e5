package detail;

import android.view.View;

import app.ui.actions.ActionClickListener;
import ru.quavilio.professionalpdfreader.activity.MainActivity;
import ru.quavilio.professionalpdfreader.model.PdfFile;

/**
 * The menu icon of one copy of a document on the details screen (kind 1): opens that copy's popup
 * menu (edit metadata, copy, rename, share, print, delete), which app.ui.actions.ActionClickListener
 * kind 1 builds.
 */
public final class DetailMenuClickListener implements View.OnClickListener {
    public final ActionClickListener menu;

    public DetailMenuClickListener(MainActivity activity, int kind, PdfFile.PdfFileDetail detail) {
        // The menu is built once, so every click opens the menu of this same detail.
        this.menu = new ActionClickListener(activity, kind, detail);
    }

    @Override
    public void onClick(View view) {
        menu.onClick(view);
    }
}
