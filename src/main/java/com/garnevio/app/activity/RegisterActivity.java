/*
 * Validates the account and password fields and the network state, then posts both values as
 * username and password to the register endpoint. A "msg" of "suc" stores a new User as the
 * current user through Global and closes the screen. "has" reports that the account is taken. Any
 * other value, or an HTTP failure, shows the registration-failure message.
 */
package com.garnevio.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.garnevio.app.R;
import com.garnevio.app.activity.base.CommonBaseActivity;
import com.garnevio.app.app.Global;
import com.garnevio.app.bean.User;
import com.garnevio.app.utils.HttpClientUtil;
import com.garnevio.app.utils.NetworkUtil;
import com.garnevio.app.utils.StringUtils;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 注册
 * 
 */
public class RegisterActivity extends CommonBaseActivity implements
		View.OnClickListener{
	EditText account;
	EditText password;

	/**
	 * Holds the submitted credentials so the asynchronous callback can still read them after
	 * doRegister returns.
	 */
	User newUser;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_ha);
		initViews();
	}

	private void initViews() {
		newUser = new User();
		findViewById(R.id.chat_flip).setOnClickListener(this);
		((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.tip_reg);
		account = (EditText) findViewById(R.id.edt_account);
		password = (EditText) findViewById(R.id.edt_password);
		findViewById(R.id.btn_reg).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.chat_flip:
			finish();
			break;
		case R.id.btn_reg:
			doRegister();
			break;
		default:
			break;
		}
	}

	private void doRegister() {
		// Checks run in order: account, password, network. The first one that fails shows its
		// toast and returns before any request is made.
		if (StringUtils.isEmpty(account.getText())) {
			showToast(R.string.tip_required_account);
			return;
		}

		if (StringUtils.isEmpty(password.getText())) {
			showToast(R.string.tip_required_password);
			return;
		}

		// Being offline reuses the generic registration-failure message rather than a
		// network-specific one.
		if (NetworkUtil.isNetworkConnect() == false) {
			showToast(R.string.tip_register_fail);
			return;
		}
		newUser.setAccount(account.getText().toString());
		newUser.setPassword(password.getText().toString());
		// Both callbacks hide this dialog before doing anything else.
		showProgressDialog(getString(R.string.tip_loading,
				getString(R.string.label_register)));

		RequestParams params = new RequestParams();
		params.put("username", newUser.getAccount());
		params.put("password", newUser.getPassword());
		HttpClientUtil.postJson("view/eoop/hamk/manage/memberRegister.action",
				params, new JsonHttpResponseHandler() {
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						hideProgressDialog();
						showToast(R.string.tip_register_fail);
					}

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						hideProgressDialog();
						try {
							// If "msg" is missing, a JSONException is thrown and only printed. The
							// dialog is already hidden, no toast appears and the screen stays
							// open.
							String res = response.get("msg").toString();
							if (res.equals("has")) {
								showToast(getString(
										R.string.tip_account_not_unique,
										newUser.getAccount()));
							} else if (res.equals("suc")) {
								// A separate User object is stored as current, so later edits to
								// newUser do not reach Global.
								User savedUser = new User();
								savedUser.setAccount(newUser.getAccount());
								savedUser.setPassword(newUser.getPassword());
								Global.setCurrentUser(savedUser);
								showToast(R.string.tip_register_complete);
								finish();
							} else {
								showToast(R.string.tip_register_fail);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
	}
}
