/*
 * Logs a member in. It checks that account and password are filled and that the network is up,
 * then posts them as "username" and "password" to the member login action through HttpClientUtil
 * with JSON callbacks. If the reply's "msg" is "suc", it builds a User from the reply, stores it
 * with Global.setCurrentUser and closes the screen. "error" means wrong credentials, and any other
 * reply, a request failure or a JSON error gives the generic login failure toast. The register
 * button swaps this screen for RegisterActivity.
 */
package com.garnevio.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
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

public class LoginActivity extends CommonBaseActivity implements View.OnClickListener {
    private EditText accountEdit;
    private EditText passwordEdit;
    private Button loginButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_ha);

        initViews();
    }

    private void initViews() {
        findViewById(R.id.TOP_RIGHT_REGBUTTON).setVisibility(View.VISIBLE);
        findViewById(R.id.TOP_RIGHT_REGBUTTON).setOnClickListener(this);
        findViewById(R.id.chat_flip).setOnClickListener(this);
        ((TextView) findViewById(R.id.TITLE_TEXT)).setText(R.string.tip_login);

        accountEdit = (EditText) findViewById(R.id.edt_account);
        passwordEdit = (EditText) findViewById(R.id.edt_password);
        loginButton = (Button) findViewById(R.id.btn_login);

        loginButton.setOnClickListener(this);

        // Prefills the account field from the stored user, if there is one with an account.
        User user = Global.getCurrentUser();
        if (user != null && user.getAccount() != null) {
            accountEdit.setText(user.getAccount());
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chat_flip: {
                finish();
                break;
            }
            case R.id.btn_login: {
                doLogin();
                break;
            }
            case R.id.TOP_RIGHT_REGBUTTON: {
                // Finishing before starting the register screen keeps login off the back stack, so
                // going back from registering does not return here.
                finish();
                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
                break;
            }
        }
    }

    private void doLogin() {
        // Checks run in order and stop at the first problem: account, then password, then
        // connectivity, each with its own toast.
        if (StringUtils.isEmpty(accountEdit.getText())) {
            showToast(R.string.tip_required_account);
        } else if (StringUtils.isEmpty(passwordEdit.getText())) {
            showToast(R.string.tip_required_password);
        } else if (!NetworkUtil.isNetworkConnect()) {
            // With no connection, a failure toast is shown and no request is sent.
            showToast(R.string.tip_register_fail);
        } else {
            showProgressDialog(getString(R.string.tip_loading, getString(R.string.label_login)));

            RequestParams params = new RequestParams();
            // The text is sent as typed, without trimming.
            params.put("username", accountEdit.getText().toString());
            params.put("password", passwordEdit.getText().toString());

            HttpClientUtil.postJson("view/eoop/hamk/manage/memberLogin.action", params, new JsonHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    // Both callbacks hide the progress dialog first, so it closes whatever the
                    // outcome.
                    hideProgressDialog();
                    showToast(R.string.tip_login_fail);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    hideProgressDialog();

                    try {
                        // get throws JSONException when "msg" is missing, which the catch below
                        // turns into the login failure toast.
                        String res = response.get("msg").toString();

                        if (res.equals("suc")) {
                            // "username", "password" and "avatar" must all be in the reply; if one
                            // is missing, the exception skips setCurrentUser and no user is
                            // stored.
                            User user = new User();
                            user.setAccount(response.get("username").toString());
                            user.setPassword(response.get("password").toString());
                            user.setAvatar(response.get("avatar").toString());
                            Global.setCurrentUser(user);
                            // Closing returns to whatever screen opened login, now with Global
                            // holding the signed-in user.
                            finish();
                        } else if (res.equals("error")) {
                            showToast(R.string.tip_account_or_password_error);
                        } else {
                            showToast(R.string.tip_login_fail);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        showToast(R.string.tip_login_fail);
                    }
                }
            });
        }
    }
}
