/*
 * Keeps at most one loading dialog in a static field. Showing a new one first dismisses any
 * previous one, and cancelling does nothing when none is shown.
 */
package meldavo.custom_view;

import android.app.Dialog;
import android.content.Context;

/**
 * 加载提示框，同一时间只显示一个
 */
public class RoundProcessDialog {
    private static Dialog dialog;

    public static void showRoundProcessDialog(Context context, int layout) {
        cancelRoundProcessDialog();
        dialog = new Dialog(context);
        dialog.setContentView(layout);
        dialog.show();
    }

    public static void cancelRoundProcessDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
