/*
 * Holds a single loading dialog in a static field. Each show method first dismisses the current
 * dialog, then builds a new one from CustomProgressDialog and keeps it, and every dismiss method
 * goes through MissProgressDialog. It also hides the soft keyboard and converts dp to pixels.
 */
package net.drarorel.okms.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import net.drarorel.okms.widgets.CustomProgressDialog;

/**
 * The app-wide loading dialog and small UI helpers. One loading dialog is shown at a time: showing
 * another replaces it, and every dismiss method closes whichever is showing.
 */
public class CommonUtil {
    /**
     * The only reference to the loading dialog; MissProgressDialog clears it, and so does a failed
     * show.
     */
    private static Dialog progressDialog;

    /**
     * Shows the large (animated) loading dialog.
     */
    public static void ShowColleagueProgressDialog(Context context) {
        if (!canShow(context)) {
            return;
        }
        MissProgressDialog();
        try {
            progressDialog = CustomProgressDialog.createNewDialog(context);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // A dialog that failed to show is dropped, so a later dismiss does not touch it.
            progressDialog = null;
        }
    }

    /**
     * Shows the small loading dialog.
     */
    public static void showSmallProgressDialog(Context context) {
        if (!canShow(context)) {
            return;
        }
        MissProgressDialog();
        try {
            progressDialog = CustomProgressDialog.createDialog(context, "");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            progressDialog = null;
        }
    }

    public static void MissProgressDialog() {
        Dialog dialog = progressDialog;
        // The field is cleared before dismissing, so the old dialog is not kept even if dismiss
        // throws.
        progressDialog = null;
        if (dialog != null) {
            try {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            } catch (Exception e) {
                // The window of the dialog's activity is already gone.
                e.printStackTrace();
            }
        }
    }

    public static void dismissSmallProgressDialog() {
        MissProgressDialog();
    }

    public static void dismissDialog() {
        MissProgressDialog();
    }

    public static void closeKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With no focused view the decor view's window token is used, so the keyboard is still
            // hidden.
            view = activity.getWindow().getDecorView();
        }
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static int dp2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5, plus
        // 0.5 gives 5.
        return (int) (dp * density + 0.5f);
    }

    private static boolean canShow(Context context) {
        if (context == null) {
            return false;
        }
        // Contexts that are not activities, such as the application, are always allowed; an
        // activity is allowed only while it is not finishing.
        return !(context instanceof Activity) || !((Activity) context).isFinishing();
    }
}
