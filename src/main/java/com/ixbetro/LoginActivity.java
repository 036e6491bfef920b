/*
 * Signs the user in. onCreate first checks the stored session, and a signed-in user goes to the
 * dashboard without the form ever being set up. Otherwise signIn() runs from the button or the
 * keyboard's Done action. It checks the inputs and the network, posts user name, password and
 * device id, and on a "Success" status saves the reply through SessionUtils and opens
 * DashboardActivityUna with the user type. The loading dialog covers the request and is dismissed
 * on every outcome and in onDestroy.
 */
package com.ixbetro;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixbetro.api.ApiClient;
import com.ixbetro.ui.DashboardActivityUna;
import com.ixbetro.utils.DeviceUtils;
import com.ixbetro.utils.LoadingDialog;
import com.ixbetro.utils.SessionUtils;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start screen: signs the user in with user name and password, stores the server's reply
 * and opens the dashboard of the user's type. A user still signed in goes straight to it.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Carries the user type name to the dashboard, taken from the session or from the login
     * reply's "UserTypeName".
     */
    public static final String EXTRA_USER_TYPE = "IxbeTro.intent.extra.USER_TYPE";
    /** Its presence tells the dashboard that it is the first screen, so it shows no Up arrow. */
    public static final String EXTRA_BACK = "IxbeTro.intent.extra.back";

    private EditText edtUserName;
    private EditText edtPassword;
    private LoadingDialog progressDialog;

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_login;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Initialised before anything else because signIn later reads the device id from
        // DeviceUtils.getInstance().
        DeviceUtils.init(this);
        if (SessionUtils.isLoggedIn(this)) {
            openDashboard(SessionUtils.getUserTypeName(this));
            // openDashboard has already finished this activity, so the fields and listeners below
            // are never set on this path.
            return;
        }

        edtUserName = findViewById(R.id.edtUserName);
        edtPassword = findViewById(R.id.edtPassword);
        Button btnSignIn = findViewById(R.id.btnSignIn);
        progressDialog = new LoadingDialog(this, "Please wait...");

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
        edtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action signs in; returning false for any other action leaves it to
                // the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    signIn();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The dialog is null when onCreate took the signed-in shortcut and returned before
        // creating it.
        if (progressDialog != null) {
            progressDialog.dismissDialog(this);
        }
        super.onDestroy();
    }

    private void signIn() {
        // The user name is trimmed but the password is not, so spaces inside or around the
        // password are sent as typed.
        final String userName = edtUserName.getText().toString().trim();
        final String password = edtPassword.getText().toString();
        // A user name of only spaces is empty after trimming and counts as missing.
        if (TextUtils.isEmpty(userName) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Please enter user name and password.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }
        hideKeyboard();

        JsonObject params = new JsonObject();
        params.addProperty("UserName", userName);
        params.addProperty("Password", password);
        params.addProperty("DeviceId", DeviceUtils.getInstance().getDeviceId());
        progressDialog.show();
        Call<JsonObject> call = ApiClient.getInstance(this).getApiService().login(params);
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Dismissed first so that the dialog closes on the error path as well as the
                // success path.
                progressDialog.dismissDialog(LoginActivity.this);
                JsonObject body = response.body();
                // An HTTP error or an empty body shows the response's status message instead of
                // reading fields.
                if (!response.isSuccessful() || body == null) {
                    Toast.makeText(LoginActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The status is matched ignoring case; a missing Status reads as "" through text()
                // and falls to the Message toast.
                if ("Success".equalsIgnoreCase(text(body, "Status"))) {
                    // The credentials are handed to SessionUtils joined as "user:password".
                    SessionUtils.saveLogin(LoginActivity.this, body, userName + ":" + password);
                    openDashboard(text(body, "UserTypeName"));
                } else {
                    Toast.makeText(LoginActivity.this, text(body, "Message"), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                progressDialog.dismissDialog(LoginActivity.this);
                Toast.makeText(LoginActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /** The string value of the key, "" when absent or null. */
    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private void openDashboard(String userTypeName) {
        Intent intent = new Intent(this, DashboardActivityUna.class);
        intent.putExtra(EXTRA_USER_TYPE, userTypeName);
        intent.putExtra(EXTRA_BACK, false);
        startActivity(intent);
        // Finishing removes the login screen from the back stack, so Back from the dashboard does
        // not return to the form.
        finish();
    }
}
