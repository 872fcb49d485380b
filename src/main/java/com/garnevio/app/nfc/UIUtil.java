/*
 * Static helpers that show and dismiss toasts, blocking dialogs and progress dialogs across
 * screens. Each show method stores its dialog in a static field, and the matching dismiss method
 * closes whatever that field last held: showConnectDialog and showConnectDialogBig pair with
 * dismissConnectDialog, showDialog with dismissDialog, and showProgressDialog with
 * dismissProgressDialog, which also stops the timer runnable. Showing a second dialog of the same
 * kind replaces the reference, so only the newest one can be closed through these methods. The
 * showProgress overloads keep no reference and leave dismissal to the caller.
 */
package com.garnevio.app.nfc;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.R;

public final class UIUtil {

    private static AlertDialog aDialog;
    public static Dialog dialog;
    private static ProgressDialog progessDialog;//动画
    private static AlertDialog aDialog1;

    /**
     * Public and never assigned here; dismissConnectDialogTo acts on whatever other code stores in
     * it.
     */
    public static ProgressDialog connectDialog = null;
    private static int[] imageIds;
    private static int index = 0;
    /**
     * Created during class initialization, so it posts to the Looper of the thread that first
     * loads UIUtil.
     */
    private static Handler handler = new Handler();
    public static AnimationDrawable animationDrawable;

    /**
     * Reposts itself every 150 ms until dismissProgressDialog removes it. index is reset to 0 once
     * it reaches imageIds.length - 1, e.g. 7 for the 8-entry array, so imageIds must be set before
     * the first run.
     */
    private static Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (index >= imageIds.length - 1) {
                index = 0;
            }
            handler.postDelayed(runnable, 150);
        }
    };

    /**
     * 自定义Toast
     * @param context 上下文环境
     * @param message 内容
     */
    public static void ShowToast(Context context, String message)
    {
        // The toast reuses the dialogview layout, the same one whose img and dialog_tv ids the
        // connect dialogs fill.
        Toast toast = new Toast(context);
        //加载toast布局文件
        View toastView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.dialogview, null);
        //显示的图片
        ImageView imageView = (ImageView) toastView.findViewById(R.id.img);
        imageView.setImageResource(R.drawable.umeng_socialize_tx_off);
        //显示的文字
        TextView textView = (TextView) toastView.findViewById(R.id.dialog_tv);
        textView.setText(message);
        toast.setView(toastView);
        toast.setDuration(Toast.LENGTH_SHORT);
        //setGravity用来设置Toast显示的位置，相当于xml中的android:gravity或android:layout_gravity
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }


    public static boolean dismissConnectDialog()
    {
        // Returns true only when a showing connect dialog was closed; the reference is kept, so a
        // later call returns false.
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
            return true;
        }
        return false;
    }

    public static boolean dismissConnectDialogTo(Context context)
    {
        // Returns true only when connectDialog was showing and has now been dismissed.
        if (connectDialog != null && connectDialog.isShowing())
        {
            connectDialog.dismiss();
            return true;
        }
        return false;
    }


    public static void dismissDialog()
    {
        // Precondition: showDialog has run at least once, so aDialog is set.
        if (aDialog.isShowing())
        {
            aDialog.dismiss();
        }
    }

    /**
     * 接口请求框，禁用用户操作
     */
    public static void showDialog(Context context)
    {
        // The empty anonymous subclass reaches AlertDialog's protected constructor; making it
        // non-cancelable keeps the back key from closing it while a request runs.
        aDialog = new AlertDialog(context)
        {
        };
        aDialog.setCancelable(false);
        aDialog.show();
    }

    /**
     * 提示对话框
     */
    public static void showDialog1(Context context)
    {
        aDialog1 = new AlertDialog(context)
        {
        };
        // The message and button label are string resources looked up by id in the given context.
        aDialog1.setMessage(context.getString(2131296386));
        // The button's only action is to close this dialog.
        aDialog1.setButton(context.getString(2131296335), new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                // 关闭对话框
                aDialog1.dismiss();
            }
        });
        aDialog1.show();
        // Setting this after show() still takes effect, so the dialog can be closed only with its
        // button.
        aDialog1.setCancelable(false);
    }

    public static ProgressDialog showProgress(Context aContext, CharSequence title, CharSequence msg, boolean indeterminate, boolean cancelable, DialogInterface.OnCancelListener cancelListener)
    {
        // The returned dialog is not kept in any field, so the caller must dismiss it; with
        // setCancelable(false), the cancel listener fires only if code calls cancel().
        ProgressDialog pDialog = new ProgressDialog(aContext);
        pDialog.setTitle(title);
        pDialog.setMessage(msg);
        pDialog.setIndeterminate(indeterminate);
        pDialog.setCancelable(false);
        pDialog.setOnCancelListener(cancelListener);
        pDialog.show();
        return pDialog;
    }

    public static ProgressDialog showProgress(Context aContext, CharSequence title, CharSequence msg, boolean indeterminate, boolean cancelable)
    {
        // Same as the overload above but without a cancel listener.
        ProgressDialog pDialog = new ProgressDialog(aContext);
        pDialog.setTitle(title);
        pDialog.setMessage(msg);
        pDialog.setIndeterminate(indeterminate);
        pDialog.setCancelable(false);
        pDialog.show();
        return pDialog;
    }



    public static boolean dismissProgressDialog()
    {
        // Returns true only if a showing progress dialog was closed; the runnable is removed first
        // so it stops reposting.
        if (progessDialog != null && progessDialog.isShowing())
        {
            handler.removeCallbacks(runnable);
            progessDialog.dismiss();
            return true;
        }
        return false;
    }
    

    

    /**
     * 显示加载对话框
     * 
     * @param aContext
     * @param text
     */
    public static void showConnectDialog(Context aContext, String text)
    {
        LayoutInflater inflater = LayoutInflater.from(aContext);
        final View mainView = inflater.inflate(R.layout.dialogview, null);
        LinearLayout dialogV = (LinearLayout) mainView.findViewById(R.id.dialog_view);

        ImageView imageView = (ImageView) mainView.findViewById(R.id.img);
        TextView textV = (TextView) mainView.findViewById(R.id.dialog_tv);

        textV.setText(text);
        Animation animation = AnimationUtils.loadAnimation(aContext, R.anim.animation);
        imageView.startAnimation(animation);
        // Stored in the static dialog field so dismissConnectDialog can close it; any earlier
        // connect dialog that is still showing can no longer be reached from here.
        dialog = new Dialog(aContext, R.style.FullHeightDialog);
        dialog.setCancelable(false);
        dialog.show();
        // Content is set after show() with WRAP_CONTENT in both directions.
        dialog.setContentView(dialogV,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }
    
    /**
     * 显示大号加载对话框
     * 
     * @param aContext
     * @param text
     */
    public static void showConnectDialogBig(Context aContext, String text)
    {
        LayoutInflater inflater = LayoutInflater.from(aContext);
        final View mainView = inflater.inflate(R.layout.dialogview, null);
        LinearLayout dialogV = (LinearLayout) mainView.findViewById(R.id.dialog_view);

        ImageView imageView = (ImageView) mainView.findViewById(R.id.img);
        TextView textV = (TextView) mainView.findViewById(R.id.dialog_tv);

        textV.setText(text);
        // Differs from showConnectDialog only in using abc_fade_in for the image animation.
        Animation animation = AnimationUtils.loadAnimation(aContext, R.anim.abc_fade_in);
        imageView.startAnimation(animation);
        dialog = new Dialog(aContext, R.style.FullHeightDialog);
        dialog.setCancelable(false);
        dialog.show();
        dialog.setContentView(dialogV,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

    }

    public static ProgressDialog showProgressDialog(Context context, String msg)
    {
        // The 8-entry array is created before the runnable is posted, because the runnable reads
        // its length.
        imageIds = new int[8];

        // Shown in indeterminate mode with an empty title and message, then made non-cancelable;
        // dismissProgressDialog closes it.
        progessDialog = ProgressDialog.show(context, "", "", true);
        handler.postDelayed(runnable, 150);
        progessDialog.setCancelable(false);
        return progessDialog;
    }


}
