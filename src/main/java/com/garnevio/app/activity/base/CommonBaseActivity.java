/*
 * Base activity that gives its subclasses one reusable custom-layout Toast and at most one tracked
 * progress dialog. onCreate builds the Toast and its view once, so the showToast overloads must
 * not run before it. Both overloads write into that view's message text and show the same Toast
 * again. The dialog reference is replaced on each show and dismissed in onDestroy, so no dialog
 * stays open on a finished activity.
 */
package com.garnevio.app.activity.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.garnevio.app.R;
import com.garnevio.app.activity.dialog.CustomProgressDialog;

import java.util.HashMap;

/**
 * @see FragmentActivity加入了进度条，和Toast
 *
 */
public class CommonBaseActivity extends FragmentActivity {
	/**
	 * Replaced on every showProgressDialog call, which first hides the dialog it replaces.
	 */
	private CustomProgressDialog progressDialog;
	
	View toaskView;
	Toast toast;
	
	public HashMap<String, Object> apiParams       = new HashMap<String, Object>();
	
	/**
	 * Does nothing when no dialog has been shown yet or the current one is already closed.
	 */
	public void hideProgressDialog() {
        if (progressDialog !=null&&progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		toaskView = LayoutInflater.from(this).inflate(R.layout.toast_view,null);
		// The text is left null because setView swaps in toaskView, whose message TextView the
		// showToast overloads fill in.
		toast = Toast.makeText(this, null, Toast.LENGTH_LONG);
		toast.setView(toaskView);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideProgressDialog();
	}
	
	/**
     * 显示不可取消的进度条
     */
    public void showProgressDialog(String dialogMessage) {
        showProgressDialog(dialogMessage, false);
    }

    public void showProgressDialog(String dialogMessage, boolean canCancel) {
        // A new dialog is built each call; one still showing is hidden first, so none is left open
        // without a reference.
        hideProgressDialog();
        progressDialog = new CustomProgressDialog(this);
        progressDialog.setMessage(dialogMessage);
        progressDialog.setCancelable(canCancel);
        progressDialog.show();
    }
    
  //显示Toast
    public void showToast(int resDisplayId){
    	// The TextView is looked up again on each call, and every call reuses the one Toast, so a
    	// new message overwrites the text of one still on screen.
    	TextView messageTextView = (TextView)toaskView.findViewById(R.id.toaskMessage);
    	messageTextView.setText(resDisplayId);
    	toast.setDuration(Toast.LENGTH_LONG);
    	toast.show();
    }
    
  //显示Toast
    public void showToast(String message){
    	TextView messageTextView = (TextView)toaskView.findViewById(R.id.toaskMessage);
    	messageTextView.setText(message);
    	toast.setDuration(Toast.LENGTH_LONG);
    	toast.show();
    }
}
