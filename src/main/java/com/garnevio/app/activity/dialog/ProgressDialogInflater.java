package com.garnevio.app.activity.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 显示一个进度提示框, 用法:  <br/>
 * *   ProgressDialogInflater.showDialog(context,content);
 * *
 */
public class ProgressDialogInflater {

    /**
     * Only one dialog is tracked at a time; a second showDialog dismisses the first.
     */
    private static ProgressDialog dialog;


    /**
     * Create and show a new progress dialog.
     */
    public static void showDialog(Context context, String content) {
        destroyDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(content);
        // Outside touches are ignored, but the back key can still cancel.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Dismisses the dialog shown and drops it; safe to call before any showDialog.
     */
    public static void destroyDialog() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
