package androidx.appcompat.app;

import android.content.DialogInterface;
import android.view.Window;

/** The AlertDialog that DialogHelper shows, under its R8 name: f = dismiss. */
public final class k_2 {
    public final AlertDialog alertDialog;

    public k_2(AlertDialog alertDialog) {
        this.alertDialog = alertDialog;
    }

    public boolean isShowing() {
        return alertDialog.isShowing();
    }

    public void show() {
        alertDialog.show();
    }

    public Window getWindow() {
        return alertDialog.getWindow();
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        alertDialog.setOnDismissListener(listener);
    }

    public void f() {
        alertDialog.dismiss();
    }
}
