package com.ellevia.asanmax;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ellevia.asanmax.helpers.MobileDbHelper;
import com.ellevia.asanmax.helpers.SqlSeverMobileDBHelper;
import com.ellevia.asanmax.helpers.UnCaughtException;
import com.ellevia.asanmax.models.Setting_pair;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The launcher: checks the user against the server, stores the user settings (type 1, which
 * logout removes) and opens MainActivity. It always asks, since logout and the restart after
 * clearing data both come back here.
 */
public class LoginActivity extends Activity {

    EditText txtUserName;
    EditText txtPassword;
    Button btnLogin;
    TextView lblLoginMessage;
    private View mProgressView;
    UserLoginTask mAuthTask = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoadLang();
        setContentView(R.layout.activity_login);
        Thread.setDefaultUncaughtExceptionHandler(new UnCaughtException(LoginActivity.this));

        txtUserName = (EditText) findViewById(R.id.txtUserName);
        txtPassword = (EditText) findViewById(R.id.txtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        lblLoginMessage = (TextView) findViewById(R.id.lblLoginMessage);
        mProgressView = findViewById(R.id.login_progress);

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attemptLogin();
            }
        });

        // A fresh install must point sqlurl at its server before anyone can log in
        findViewById(R.id.btnServerSettings).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(LoginActivity.this, ConfigurationsActivity.class));
            }
        });
    }

    private void attemptLogin() {
        if (mAuthTask != null) {
            return;
        }
        lblLoginMessage.setText("");

        String userName = txtUserName.getText().toString().trim();
        String password = txtPassword.getText().toString();

        if (password.trim().equals("")) {
            txtPassword.setError(getString(R.string.isRequired));
            txtPassword.requestFocus();
        }
        if (userName.equals("")) {
            txtUserName.setError(getString(R.string.isRequired));
            txtUserName.requestFocus();
        }
        if (userName.equals("") || password.trim().equals("")) {
            return;
        }

        showProgress(true);
        mAuthTask = new UserLoginTask(userName, password);
        mAuthTask.execute((Void) null);
    }

    public void showProgress(boolean show) {
        mProgressView.setVisibility(show ? View.VISIBLE : View.GONE);
        btnLogin.setEnabled(!show);
    }

    public void LoadLang() {
        String lang = new MobileDbHelper(LoginActivity.this).GetLang();
        Configuration config = getResources().getConfiguration();
        if (!"".equals(lang) && !config.locale.getLanguage().equals(lang)) {
            Locale locale = new Locale(lang);
            Locale.setDefault(locale);
            config.locale = locale;
            config.setLayoutDirection(locale);
            getBaseContext().getResources().updateConfiguration(config,
                    getBaseContext().getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        LoadLang();
    }

    /**
     * Returns null when the user is logged in, otherwise the message to show.
     */
    class UserLoginTask extends AsyncTask<Void, Void, String> {

        private final String mUserName;
        private final String mPassword;

        UserLoginTask(String userName, String password) {
            mUserName = userName;
            mPassword = password;
        }

        @Override
        protected String doInBackground(Void... params) {
            // Made here, so settings just saved in ConfigurationsActivity are used
            SqlSeverMobileDBHelper sqldb = new SqlSeverMobileDBHelper(getApplicationContext());
            StringBuilder fullName = new StringBuilder();
            HashMap<String, String> values = new HashMap<>();
            UUID userId;
            try {
                // throws when no connection to the server can be made
                userId = sqldb.AuthinticateUser(mUserName, mPassword, fullName, values);
            } catch (Exception e) {
                return getString(R.string.login_server_unreachable);
            }
            if (userId == null) {
                return getString(R.string.login_refused);
            }

            MobileDbHelper db = new MobileDbHelper(getApplicationContext());
            // The previous user's settings go first, so none of them outlives this login
            db.ResetUserSetting();
            db.InsertSettingPair(new Setting_pair(Setting_pair.key_user_id, userId.toString(), true));
            db.InsertSettingPair(new Setting_pair(Setting_pair.key_user_name, mUserName, true));
            // kept in plain text: auto-sync logs in again with it (getUserParameter)
            db.InsertSettingPair(new Setting_pair(Setting_pair.key_user_password, mPassword, true));
            db.InsertSettingPair(new Setting_pair(Setting_pair.key_user_display_name, fullName.toString(), true));
            // currentroutid, currentroutname, currentzoneid, currentzonename, fld_account_id, account_phone
            for (Map.Entry<String, String> entry : values.entrySet()) {
                db.InsertSettingPair(new Setting_pair(entry.getKey(), entry.getValue(), true));
            }

            // the login log carries the app's version, filled as MainActivity fills it
            try {
                Setting_pair.key_build_number = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
            sqldb.setLogInLog(userId);
            return null;
        }

        @Override
        protected void onPostExecute(String message) {
            mAuthTask = null;
            showProgress(false);
            if (message == null) {
                startActivity(new Intent(LoginActivity.this, MainActivity.class));
                finish();
            } else {
                lblLoginMessage.setText(message);
            }
        }

        @Override
        protected void onCancelled() {
            mAuthTask = null;
            showProgress(false);
        }
    }
}
