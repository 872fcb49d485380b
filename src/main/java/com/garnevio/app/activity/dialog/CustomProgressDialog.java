/*
 * Progress dialog with its own style and layout. The constructor must run before setMessage,
 * because it sets the layout whose message label setMessage looks up.
 */
package com.garnevio.app.activity.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.garnevio.app.R;

public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context, R.style.custom_dialog);
        this.setContentView(R.layout.progress_dialog);
        this.setCancelable(true);
    }

    public void setMessage(CharSequence message){
        TextView tv = (TextView) this.findViewById(R.id.progress_dialog_msg);
        tv.setText(message);
    }

    /**
     * Sets both back-key and outside-touch cancelling before showing.
     */
    public void show(boolean canCancel){
        setCancelable(canCancel);
        setCanceledOnTouchOutside(canCancel);
        show();
    }

}
